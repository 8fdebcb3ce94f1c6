/*
 * Builds the profile tab from the me_fragment layout. initView binds the views and gives every
 * entry a tap target, which is the login screen whenever no user is signed in. loadUser posts the
 * signed-in user's id to USER_INFO_ID_URL and fills the header, counters and certification panels
 * from the parsed UserInfoBean. onResume does one of two things on each resume: it repeats that
 * request when a user is signed in, or it resets every view to its signed-out defaults. The view
 * fields are assigned in initView and read by loadUser's callback, onResume and refData, so those
 * calls rely on initView having run first.
 */
package com.ralvador.xz.main.fragment;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.auth.MechStep1Activity;
import com.ralvador.xz.main.activity.auth.TeacherStep1Activity;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.activity.center.MineActivity;
import com.ralvador.xz.main.activity.center.MyCollectActivity;
import com.ralvador.xz.main.activity.center.MyCouponActivity;
import com.ralvador.xz.main.activity.center.MyFansActivity;
import com.ralvador.xz.main.activity.center.MyFollowActivity;
import com.ralvador.xz.main.activity.center.MyInnerActivity;
import com.ralvador.xz.main.activity.center.MyMessageActivity;
import com.ralvador.xz.main.activity.center.MyOpinionActivity;
import com.ralvador.xz.main.activity.center.MyOrderActivity;
import com.ralvador.xz.main.activity.center.MyOutLineActivity;
import com.ralvador.xz.main.activity.center.MySetActivity;
import com.ralvador.xz.main.activity.center.MyStudyActivity;
import com.ralvador.xz.main.activity.center.MyVideoActivity;
import com.ralvador.xz.main.bean.UserInfoBean;
import com.ralvador.xz.main.utils.CommonDialog;
import com.ralvador.xz.main.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import okhttp3.Call;

/**
 * The "me" tab. It shows the signed-in user's profile header, counters and authentication state.
 * Every entry sends the user to the login screen while getLoginUser() is null, which is the only test
 * of signed-in state used here.
 */
public class MeFragment extends BaseFragment {
    /**
     * One parser, reused for every loadUser response.
     */
    protected Gson mGson = new Gson();
    /**
     * Name label at the top. It shows the user name, or the nickname once a response with an
     * avatar arrives. While signed out it shows the fixed prompt text and is the tap target that
     * opens the login screen.
     */
    TextView mLogin;
    /**
     * Hint shown only while signed out; initView and onResume hide it when a user is present.
     */
    TextView login_info;

    /**
     * Round avatar, loaded by Glide from the response's small avatar URL. onResume swaps in the
     * placeholder drawable when signed out.
     */
    CircleImageView img_head;
    /**
     * Header background that receives the same small avatar image; it is made invisible when the
     * response carries no avatar URL.
     */
    ImageView bg_top;
    TextView signature;
    /**
     * Badge for an organization or teacher account; its drawable and visibility are set from the
     * response flags.
     */
    ImageView isauth;
    /**
     * Job line; hidden while signed out and whenever the response's job is null or empty.
     */
    TextView job;
    /**
     * Container for the three counters; invisible while signed out so the zeroed numbers are not
     * shown.
     */
    public ConstraintLayout like_fans;
    /**
     * Counter texts, written with String.valueOf of the response numbers, or reset to "0" by
     * onResume when signed out.
     */
    public TextView like_number;
    public TextView follow_number;
    public TextView fans_number;
    /**
     * Counter captions; the follow and fans captions get the same listeners as their numbers,
     * while the like caption has none.
     */
    public TextView like_number_title;
    public TextView follow_number_title;
    public TextView fans_number_title;
    TextView myStudy;
    TextView myOutLine;

    /**
     * Entry that opens the certification choice dialog. It is shown for status "0", "1" and "3",
     * and disabled for "1", so a disabled view ignores taps.
     */
    ImageView auth_1;
    /**
     * Panel shown only for certification status "2", with the earnings figures below and a tap
     * that opens MyInnerActivity.
     */
    LinearLayout auth_2;
    /**
     * The four earnings texts: total credit, course count, monthly credit and the computed
     * remaining balance.
     */
    TextView auth_2_price;
    TextView auth_2_mycourse;
    TextView auth_2_monthprice;
    TextView auth_2_myprice;

    /**
     * Left empty; all loading happens in initView, onResume and loadUser.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        // Each lookup reads rootView, which must already hold the layout named by getLayoutId.
        mLogin = rootView.findViewById(R.id.login);
        login_info = rootView.findViewById(R.id.login_info);
        img_head = rootView.findViewById(R.id.head_logo);
        signature = rootView.findViewById(R.id.signature);
        isauth = rootView.findViewById(R.id.isauth);
        job = rootView.findViewById(R.id.job);
        like_fans = rootView.findViewById(R.id.like_fans);
        like_number = rootView.findViewById(R.id.like_number);
        follow_number = rootView.findViewById(R.id.follow_number);
        fans_number = rootView.findViewById(R.id.fans_number);
        like_number_title = rootView.findViewById(R.id.like_number_title);
        follow_number_title = rootView.findViewById(R.id.follow_number_title);
        fans_number_title = rootView.findViewById(R.id.fans_number_title);
        myStudy = rootView.findViewById(R.id.myStudy);
        myOutLine = rootView.findViewById(R.id.myOutLine);
        auth_1 = rootView.findViewById(R.id.auth_1);
        auth_2 = rootView.findViewById(R.id.auth_2);
        bg_top = rootView.findViewById(R.id.bg_top);
        auth_2_price = rootView.findViewById(R.id.auth_2_price);
        auth_2_mycourse = rootView.findViewById(R.id.auth_2_mycourse);
        auth_2_monthprice = rootView.findViewById(R.id.auth_2_monthprice);
        auth_2_myprice = rootView.findViewById(R.id.auth_2_myprice);

        // Only the initial state is decided here. With a user, the label gets getUserName until
        // loadUser's response may replace it with the nickname. Without one, the job line and the
        // certification entry are hidden.
        if (MyApplication.getInstance().getLoginUser() != null) {
            mLogin.setText(MyApplication.getInstance().getUserName());
            login_info.setVisibility(View.GONE);
            like_fans.setVisibility(View.VISIBLE);
            loadUser();
        } else {
            job.setVisibility(View.GONE);
            auth_1.setVisibility(View.GONE);
            // Set only in the signed-out branch. The inner check makes a tap do nothing if the
            // user signed in while this listener was still attached.
            mLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().getLoginUser() == null) {
                        Intent mIntent = new Intent(getContext(), LoginMainActivity.class);
                        startActivity(mIntent);
                    }
                }
            });
        }


        // Each listener below repeats the login check at tap time rather than at bind time, so
        // signing in or out later changes the target without rebinding.
        auth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    ShowPickDialog();
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }

            }
        });

        // Reachable only after a status "2" response has made this panel visible.
        auth_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyInnerActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }

            }
        });

        // Number and caption of the follow counter lead to the same screen, so either part of the
        // counter is a tap target; the fans pair below works the same way.
        follow_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyFollowActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }
            }
        });

        fans_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyFansActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }

            }
        });

        follow_number_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyFollowActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }
            }
        });

        fans_number_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyFansActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }
            }
        });

        // These entries are only looked up into locals, because nothing but their listeners ever
        // uses them.
        TextView myorder = rootView.findViewById(R.id.myorder);
        myorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyOrderActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }

            }
        });

        TextView myCollect = rootView.findViewById(R.id.mycollect);
        myCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyCollectActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }

            }
        });

        TextView mymessage = rootView.findViewById(R.id.mymessage);
        mymessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyMessageActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }

            }
        });

        TextView mypublish = rootView.findViewById(R.id.mypublish);
        mypublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyVideoActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }
            }
        });

        TextView mycoupon = rootView.findViewById(R.id.mycoupon);
        mycoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyCouponActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }
            }
        });

        TextView myopinion = rootView.findViewById(R.id.myopinion);
        myopinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyOpinionActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }
            }
        });

        TextView myset = rootView.findViewById(R.id.myset);
        myset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MySetActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }
            }
        });


        myStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyStudyActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }

            }
        });

        myOutLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MyApplication.getInstance().getLoginUser() != null) {
                    startActivity(new Intent(getContext(), MyOutLineActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }

            }
        });

        // The extra comes from bean, which is assigned only in loadUser's response callback, so a
        // tap before any answer does nothing.
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().getLoginUser() != null) {
                    if (bean == null) {
                        return;
                    }
                    // The whole result object travels as the "user" extra, so its type must be one
                    // putExtra accepts, such as Serializable or Parcelable.
                    startActivity(new Intent(getContext(), MineActivity.class).putExtra("user", bean.getResult()));
                } else {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }

            }
        });
    }

    /**
     * Offers two choices: the first starts TeacherStep1Activity and the second starts
     * MechStep1Activity. Each choice dismisses the dialog before starting its screen.
     */
    private void ShowPickDialog() {

        // The two label strings become the texts of the first and second option, in that order.
        CommonDialog commonDialog = new CommonDialog(getActivity(), "讲师认证", "机构认证");
                // The callback refers to commonDialog itself; this compiles because the local is
                // never reassigned and so is effectively final.
                commonDialog.setCallback(new CommonDialog.ResultCallback() {
                    @Override
                    public void onSelect1() {
                        commonDialog.dismiss();
                        startActivity(new Intent(getContext(), TeacherStep1Activity.class));
                    }

                    @Override
                    public void onSelect2() {
                        commonDialog.dismiss();
                        startActivity(new Intent(getContext(), MechStep1Activity.class));
                    }
                });
                // Shown only after the callback is set, so either selection reaches it.
                commonDialog.show();
    }

    /**
     * Latest parsed profile response. It is null until the first response arrives and is replaced
     * by every later one, whatever its code.
     */
    UserInfoBean bean;

    /**
     * Asynchronous: OkHttpUtils runs the POST and later calls onResponse or onError, so loadUser
     * returns before any view changes. Both initView and onResume call it, and only while
     * getLoginUser is non-null.
     */
    public void loadUser() {
        OkHttpUtils
                .post()
                .url(HttpContants.USER_INFO_ID_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves every view and the bean field as they were.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Assigned before the code check, so bean holds the newest response even
                        // when it reports a failure.
                        bean = mGson.fromJson(response, UserInfoBean.class);
                        // Code 0 means success and fills the views; any other code shows the
                        // response message as a toast and leaves the views untouched.
                        if (bean.getCode() == 0) {
                            // The nickname replaces the label only when an avatar URL is present.
                            // Without one, the header background is hidden and the label keeps the
                            // name from getUserName.
                            if (bean.getResult().getSmallAvatar() != null) {
                                Glide.with(MyApplication.sContext).load(bean.getResult().getSmallAvatar()).into(img_head);
                                Glide.with(MyApplication.sContext).load(bean.getResult().getSmallAvatar()).into(bg_top);
                                mLogin.setText(bean.getResult().getNickname());
                            } else {
                                bg_top.setVisibility(View.INVISIBLE);
                            }

                            // A null or empty signature shows a fixed prompt text instead of a
                            // blank line.
                            if (bean.getResult().getSignature() == null || bean.getResult().getSignature().equals("")) {
                                signature.setText("填写简介的设计师，更容易获得关注哦");
                            } else {
                                signature.setText(bean.getResult().getSignature());
                            }

                            if (bean.getResult().getJob() == null || bean.getResult().getJob().equals("")) {
                                job.setVisibility(View.GONE);
                            } else {
                                job.setVisibility(View.VISIBLE);
                                job.setText(bean.getResult().getJob());
                            }

                            // The organization flag is checked first, so it wins. For example,
                            // isOrganization "1" with isTeacher "1" shows
                            // img_personalpage_mechanism, not icon_lecturer.
                            if (bean.getResult().getIsOrganization().equals("1")) {
                                isauth.setImageResource(R.drawable.img_personalpage_mechanism);
                                isauth.setVisibility(View.VISIBLE);
                            } else if (bean.getResult().getIsTeacher().equals("1")) {
                                isauth.setImageResource(R.drawable.icon_lecturer);
                                isauth.setVisibility(View.VISIBLE);
                            } else {
                                isauth.setVisibility(View.GONE);
                            }


                            // Made visible again here, because onResume sets it invisible whenever
                            // the user was signed out.
                            like_fans.setVisibility(View.VISIBLE);
                            like_number.setText(String.valueOf(bean.getResult().getAllLikeNum()));
                            follow_number.setText(String.valueOf(bean.getResult().getFollowingNum()));
                            fans_number.setText(String.valueOf(bean.getResult().getFollowerNum()));

                            // Status "0": auth_1 is enabled and auth_2 hidden. "1": auth_1 is
                            // visible but disabled, and auth_2 keeps its previous visibility. "2":
                            // the earnings panel replaces auth_1. "3": behaves like "0". Any other
                            // value changes neither view.
                            if (bean.getResult().getAuthStatus().equals("0")) {
                                auth_1.setVisibility(View.VISIBLE);
                                auth_1.setEnabled(true);
                                auth_2.setVisibility(View.GONE);
                            } else if (bean.getResult().getAuthStatus().equals("1")) {
                                auth_1.setEnabled(false);
                                auth_1.setVisibility(View.VISIBLE);
                            } else if (bean.getResult().getAuthStatus().equals("2")) {
                                auth_1.setVisibility(View.GONE);
                                auth_2.setVisibility(View.VISIBLE);
                                auth_2_price.setText(bean.getResult().getCredit());
                                auth_2_mycourse.setText(bean.getResult().getCourseNum());
                                auth_2_monthprice.setText(bean.getResult().getMonthcredit());
                                // Remaining balance is credit minus withdraw minus withdrawing,
                                // each parsed from its string. For example, "100.50" - "20" -
                                // "10.25" gives 70.25.
                                float a = Float.valueOf(bean.getResult().getCredit()) - Float.valueOf(bean.getResult().withdraw) - Float.valueOf(bean.getResult().withdrawing);
                                // new BigDecimal takes the float widened to double with its exact
                                // binary value. For example, 0.1f becomes 0.100000001490116...,
                                // and setScale(2, ROUND_HALF_UP) then rounds that back to 0.10.
                                BigDecimal b = new BigDecimal(a);
                                // Converting back to float makes String.valueOf drop trailing
                                // zeros, so 70.20 shows as "70.2" and 70 as "70.0".
                                float f = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                auth_2_myprice.setText(String.valueOf(f));
                            } else if (bean.getResult().getAuthStatus().equals("3")) {
                                auth_1.setEnabled(true);
                                auth_1.setVisibility(View.VISIBLE);
                                auth_2.setVisibility(View.GONE);
                            }
                        } else {
                            AbToastUtil.showToast(MyApplication.sContext, bean.getMessage());
                        }
                    }
                });
    }

    /**
     * Refreshes only the name label. Signed in, it shows getUserName. Signed out, it installs a
     * listener that opens login on every tap, without the inner check used in initView and
     * onResume.
     */
    public void refData() {
        if (MyApplication.getInstance().getLoginUser() != null) {
            mLogin.setText(MyApplication.getInstance().getUserName());
        } else {
            mLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), LoginMainActivity.class));
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout that rootView is inflated from; every id looked up in initView must exist in it.
        return R.layout.me_fragment;
    }

    /**
     * Only delegates; the visibility hint triggers no loading here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs on every return to this tab, so coming back from login, settings or certification
     * screens refetches the profile or clears it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (MyApplication.getInstance().getLoginUser() != null) {
            login_info.setVisibility(View.GONE);
            // loadUser leaves the name label as initView or the last response set it; only
            // onResume's signed-out branch writes the prompt text.
            loadUser();
        } else {
            // Resets each view a previous signed-in state may have changed, so no earlier user's
            // data stays on screen. Unlike initView, this leaves auth_1 visible; tapping it then
            // opens the login screen.
            job.setVisibility(View.GONE);
            auth_1.setVisibility(View.VISIBLE);
            auth_2.setVisibility(View.GONE);
            isauth.setVisibility(View.GONE);
            mLogin.setText("注册/登录");
            signature.setText("");
            like_number.setText("0");
            follow_number.setText("0");
            fans_number.setText("0");
            login_info.setVisibility(View.VISIBLE);
            like_fans.setVisibility(View.INVISIBLE);
            // Loaded from a drawable resource rather than a URL, replacing any avatar a previous
            // response put there.
            Glide.with(MyApplication.sContext).load(R.drawable.img_placeholder_head).into(img_head);
            // setOnClickListener keeps a single listener, so installing it on every signed-out
            // resume replaces the previous one instead of stacking.
            mLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.getInstance().getLoginUser() == null) {
                        Intent mIntent = new Intent(getContext(), LoginMainActivity.class);
                        startActivity(mIntent);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Only delegates; requests already started by loadUser are not cancelled here.
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Only delegates to the base class.
        super.onDestroy();
    }
}
