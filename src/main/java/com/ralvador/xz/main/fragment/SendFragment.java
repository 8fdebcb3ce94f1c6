/*
 * Publishes a short video. The tag and category lists load once per view through loadData, and
 * taps on those fields open a SelectNameDialog over them. The video field opens the system picker,
 * and its result is copied into the cache. On submit, after checking login and every field, the
 * file is uploaded as multipart, and the returned value is posted with the title, tag and category
 * id to VIDEO_ADD_URL. Success clears the form and deletes the cached copy, and the submit button
 * stays disabled from upload start until the request chain ends.
 */
package com.ralvador.xz.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.bean.NameBean;
import com.ralvador.xz.main.bean.ResultBean;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.bean.TResultDetailBean;
import com.ralvador.xz.main.contants.HttpContants;
import com.ralvador.xz.main.utils.nameSelect.SelectNameDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 发布: publish a short video with a title, one tag and one category from the server's lists. The
 * picked video is copied to a file, uploaded, and its URL sent with the rest.
 */
public class SendFragment extends BaseFragment {

    /**
     * Request code matched in onActivityResult to recognise the picker's answer.
     */
    private static final int REQ_VIDEO = 1;

    private EditText titleEdit;
    private TextView tagTxt;
    private TextView cateTxt;
    private TextView videoTxt;
    private Button submitBtn;

    private Gson gson = new Gson();
    /**
     * Replaced whole by loadData's answers. Until they arrive, a tap passes an empty list of names
     * to the dialog.
     */
    private List<NameBean> tags = new ArrayList<>();
    private List<NameBean> categories = new ArrayList<>();
    /**
     * The picked tag's label, sent as "tags" unchanged. It is null until a pick and again after a
     * successful publish.
     */
    private String tag;
    /**
     * The picked category bean; only its id is sent.
     */
    private NameBean category;
    /**
     * Cached copy of the picked video. It is null when nothing is picked or the copy failed.
     */
    private File videoFile;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send;
    }

    @Override
    protected void initView() {
        titleEdit = (EditText) rootView.findViewById(R.id.titleEdit);
        tagTxt = (TextView) rootView.findViewById(R.id.tagTxt);
        cateTxt = (TextView) rootView.findViewById(R.id.cateTxt);
        videoTxt = (TextView) rootView.findViewById(R.id.videoTxt);
        submitBtn = (Button) rootView.findViewById(R.id.submitBtn);

        tagTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> names = new ArrayList<>();
                for (NameBean bean : tags) {
                    // The label is tagName, or name when tagName is null or empty.
                    names.add(tagName(bean));
                }
                final SelectNameDialog dialog = new SelectNameDialog(getContext(), names);
                dialog.setCallback(new SelectNameDialog.ResultCallback() {
                    @Override
                    public void onItemClick(String text, int pos) {
                        dialog.dismiss();
                        // Only the label is kept and pos is ignored, so the tag is stored and sent
                        // by its text.
                        tag = text;
                        tagTxt.setText(text);
                    }
                });
                dialog.show();
            }
        });
        cateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> names = new ArrayList<>();
                for (NameBean bean : categories) {
                    names.add(bean.name);
                }
                final SelectNameDialog dialog = new SelectNameDialog(getContext(), names);
                dialog.setCallback(new SelectNameDialog.ResultCallback() {
                    @Override
                    public void onItemClick(String text, int pos) {
                        dialog.dismiss();
                        // pos indexes categories directly, because the names list above was built
                        // from categories in the same order.
                        category = categories.get(pos);
                        cateTxt.setText(text);
                    }
                });
                dialog.show();
            }
        });
        videoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, REQ_VIDEO);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * TextUtils.isEmpty treats null and "" alike; for example, tagName "" with name "Funny" gives
     * "Funny".
     */
    private static String tagName(NameBean bean) {
        return TextUtils.isEmpty(bean.tagName) ? bean.name : bean.tagName;
    }

    /**
     * Called by BaseFragment once per view when visible. The two requests run independently, and
     * either answer may arrive first.
     */
    @Override
    protected void loadData() {
        OkHttpUtils.get().url(HttpContants.VIDEO_TAG_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                TResultBean<NameBean> bean = gson.fromJson(response, new TypeToken<TResultBean<NameBean>>() {
                }.getType());
                // On an error code or a missing result, the previous list stays; on the first load
                // that list is empty.
                if (bean.code == 0 && bean.result != null) {
                    tags = bean.result;
                }
            }
        });
        OkHttpUtils.get().url(HttpContants.VIDEO_CATEGORY_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                TResultBean<NameBean> bean = gson.fromJson(response, new TypeToken<TResultBean<NameBean>>() {
                }.getType());
                if (bean.code == 0 && bean.result != null) {
                    categories = bean.result;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and an answer without a Uri.
        if (requestCode != REQ_VIDEO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            videoFile = copyToFile(data.getData());
            // The label shows the cache file's generated name, not the picked file's own name.
            videoTxt.setText(videoFile.getName());
        } catch (IOException e) {
            // Cleared so send() refuses to go on until a readable video is picked.
            videoFile = null;
            AbToastUtil.showToast(MyApplication.sContext, "读取视频失败");
        }
    }

    /** Copies the picked content into the app's cache, so it can be sent as a file. */
    private File copyToFile(Uri uri) throws IOException {
        // The extension comes from the content's MIME type; for example, video/mp4 gives mp4. When
        // no extension is found, mp4 is used.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContext().getContentResolver().getType(uri));
        // A millisecond timestamp in the name, as in send_<millis>.mp4, keeps successive picks
        // from overwriting each other.
        File file = new File(getContext().getCacheDir(), "send_" + System.currentTimeMillis() + "." + (ext == null ? "mp4" : ext));
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        // openInputStream can return null; turning that into an IOException lets the caller's
        // catch show the read-failed toast.
        if (in == null) {
            throw new IOException("no stream");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read signals the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * Checks run in order and stop at the first failure with a toast: login (which opens
     * LoginMainActivity instead), title, tag, category, then video.
     */
    private void send() {
        if (MyApplication.getInstance().getLoginUser() == null) {
            startActivity(new Intent(getContext(), LoginMainActivity.class));
            return;
        }
        // Trimmed, so a title of only spaces counts as empty.
        final String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            AbToastUtil.showToast(MyApplication.sContext, "请输入视频标题");
            return;
        }
        if (tag == null) {
            AbToastUtil.showToast(MyApplication.sContext, "请选择标签");
            return;
        }
        if (category == null) {
            AbToastUtil.showToast(MyApplication.sContext, "请选择分类");
            return;
        }
        if (videoFile == null) {
            AbToastUtil.showToast(MyApplication.sContext, "请选择视频");
            return;
        }
        // Disabled before the upload so a second tap cannot start another. Each failure branch
        // below re-enables it, while success waits for addVideo to finish.
        submitBtn.setEnabled(false);
        // Uploads the file under the form field "image" with the user id. A code-0 answer carries
        // a string in data, which addVideo sends as playUrl.
        OkHttpUtils.post()
                .url(HttpContants.INDEX_UPLOAD_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addHeader("Content-type", "multipart/form-data")
                .addFile("image", videoFile.getName(), videoFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        submitBtn.setEnabled(true);
                        AbToastUtil.showToast(MyApplication.sContext, "上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TResultDetailBean<String> bean = gson.fromJson(response,
                                new TypeToken<TResultDetailBean<String>>() {
                                }.getType());
                        // The button stays disabled here; addVideo re-enables it when its own
                        // request ends.
                        if (bean.code == 0) {
                            addVideo(title, bean.data);
                        } else {
                            submitBtn.setEnabled(true);
                            showMessage(bean, "上传失败");
                        }
                    }
                });
    }

    /**
     * Second step of publishing. The tag and category fields are read now, when this request is
     * built after the upload answer, not when submit was tapped.
     */
    private void addVideo(String title, String playUrl) {
        OkHttpUtils.post()
                .url(HttpContants.VIDEO_ADD_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("title", title)
                .addParams("tags", tag)
                .addParams("cateId", String.valueOf(category.id))
                .addParams("playUrl", playUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        submitBtn.setEnabled(true);
                        AbToastUtil.showToast(MyApplication.sContext, "发布失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Re-enabled on either outcome of this final request.
                        submitBtn.setEnabled(true);
                        ResultBean bean = gson.fromJson(response, ResultBean.class);
                        if (bean.code == 0) {
                            AbToastUtil.showToast(MyApplication.sContext, "发布成功");
                            titleEdit.setText("");
                            tagTxt.setText("");
                            cateTxt.setText("");
                            videoTxt.setText("");
                            // Reset so the next send() demands fresh picks, matching the cleared
                            // form text above.
                            tag = null;
                            category = null;
                            // Removes the cache copy made by copyToFile once the publish
                            // succeeded.
                            videoFile.delete();
                            videoFile = null;
                        } else {
                            showMessage(bean, "发布失败");
                        }
                    }
                });
    }

    /**
     * Prefers msg, then message, then the fallback; for example, an empty msg and a null message
     * show the fallback.
     */
    private void showMessage(ResultBean bean, String fallback) {
        String text = TextUtils.isEmpty(bean.msg) ? bean.message : bean.msg;
        AbToastUtil.showToast(MyApplication.sContext, TextUtils.isEmpty(text) ? fallback : text);
    }
}
