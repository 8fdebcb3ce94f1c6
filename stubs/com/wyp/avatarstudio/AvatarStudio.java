// Stand-in for AvatarStudio: opens the system image picker and hands back the absolute path of a copy of the
// picked image in the app's cache dir. No camera choice and no cropping: the builder's options are accepted only.
package com.wyp.avatarstudio;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AvatarStudio {

    public interface CallBack {
        void callback(String uri);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder needCrop(boolean crop) {
            return this;
        }

        public Builder setTextColor(int color) {
            return this;
        }

        public Builder dimEnabled(boolean dim) {
            return this;
        }

        public Builder setAspect(int x, int y) {
            return this;
        }

        public Builder setOutput(int width, int height) {
            return this;
        }

        public Builder setText(String camera, String gallery, String cancel) {
            return this;
        }

        /** The callback runs on the main thread after a picture is picked; nothing is called on cancel. */
        public void show(CallBack callBack) {
            PickFragment fragment = new PickFragment();
            fragment.callBack = callBack;
            activity.getFragmentManager().beginTransaction().add(fragment, "AvatarStudio").commitAllowingStateLoss();
        }
    }

    /** Headless fragment that owns the picker request and its result. */
    public static class PickFragment extends Fragment {
        private static final int REQUEST_PICK = 0x5a7;
        private CallBack callBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) return;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_PICK);
            } catch (android.content.ActivityNotFoundException e) {
                done();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) return;
            Uri picked = data == null ? null : data.getData();
            if (resultCode == Activity.RESULT_OK && picked != null && callBack != null) {
                try {
                    callBack.callback(copy(picked).getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            done();
        }

        private File copy(Uri uri) throws IOException {
            ContentResolver resolver = getActivity().getContentResolver();
            String type = resolver.getType(uri);
            String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            File file = new File(getActivity().getCacheDir(),
                    "avatar_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                if (in == null) throw new IOException("cannot open " + uri);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        }

        private void done() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
