/*
 * Downloads an APK from the "verUrl" intent extra into a cache file, shows the percentage while it
 * streams, and then opens the file with the package installer. onCreate runs findViewById,
 * processBiz and setListener. processBiz picks the storage folder, builds the file path, checks
 * the network and starts downlaodThread. The thread writes the HTTP body to that path and posts
 * what codes 1, 2 and 3 to handler, which changes the views on the main thread. The fields
 * precent, currentTempFilePath and thread are shared by the thread, the handler and the dialogs.
 */
package com.lx.qm.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.frame.bean.yFileBean;
import com.frame.utils.yIOUitls;
import com.frame.utils.yLog;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.R;
import com.lx.qm.base.CustomDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.info.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateVerActivity extends QmBaseActivity {
    private final String TAG = "UpdateVerActivity";

    private ProgressBar progressBarUpdate;
    private TextView txtUpdata;
    private Button btnUpdata;
    private Context mContext;
    private static final int MAX_PROGRESS = 100;
    /**
     * Written by the download thread and read by handler case 2. If the server sends no
     * Content-Length it is never updated and stays at 0.
     */
    private int precent;
    /**
     * onActivityResult replaces this with a new thread. Both dialogs interrupt whichever thread is
     * current at the time.
     */
    private downlaodThread thread;
    private File updateDir;
    /**
     * Set in processBiz and then read by the thread, openFile, delFile and the button. It stays
     * empty when apkUrl has no "http" in it.
     */
    private String currentTempFilePath = "";
    private yFileBean mFileBean;
    private String apkUrl = "";
    private final int notificationId = 11111111;
    private int downloadCount = 0;
    /**
     * Set on the first processBiz call, so a second call cannot start a second download.
     */
    private boolean isRuning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById();
        processBiz();
        setListener();
    }

    @Override
    protected void findViewById() {
        progressBarUpdate = (ProgressBar) findViewById(R.id.progressBarUpdate);
        txtUpdata = (TextView) findViewById(R.id.txtUpdata);
        btnUpdata = (Button) findViewById(R.id.btnUpdata);
    }

    @Override
    protected void setListener() {
        btnUpdata.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnUpdata:
                // The button is shown only by handler message 1, which is posted after the file
                // has been closed, so the file is complete when it can be tapped.
                openFile(new File(currentTempFilePath));

                break;

        }
    }

    @Override
    protected void processBiz() {
        if (!isRuning) {
            isRuning = true;
            thread = new downlaodThread();
            // External storage is used only when it is mounted. Otherwise the app's private files
            // directory is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                updateDir = new File(ySysInfoUtils.getSDPath(), Constant.C_FILE_CACHE_PATH);
            } else {
                updateDir = getFilesDir();
            }

            yLog.i(TAG, "updateDir:" + updateDir.getPath());
            apkUrl = getIntent().getStringExtra("verUrl");
            yLog.i(TAG, "apkUrl:" + apkUrl);
            // Only a URL containing "http" builds a path or starts a download. Any other value
            // leaves the screen idle.
            if (apkUrl.contains("http")) {
                // The name comes from the String hashCode of the URL joined to "3.8.0", so the
                // same URL always maps to the same file. hashCode can be negative, which gives a
                // name starting with a minus sign.
                String cacheFileName = (apkUrl + "3.8.0").hashCode() + "";
                currentTempFilePath = updateDir.getPath() + "/" + cacheFileName + ".apk";
                // Any earlier file at this path is passed to yIOUitls.deleteFile before the new
                // download writes to it.
                yIOUitls.deleteFile(currentTempFilePath);
                if (!NetWorkStatus()) {
                    netExistDialog();
                } else {
                    thread.start();
                }
            }
        }
    }

    @Override
    protected View loadTopLayout() {
        return null;
    }

    @Override
    protected View loadBottomLayout() {
        return null;
    }

    @Override
    protected View loadContentLayout() {
        return getLayoutInflater().inflate(R.layout.update_version, null);
    }

    // 下载完成后打开文件
    private void openFile(File f) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = getMIMEType(f);
        // The fixed MIME type from getMIMEType is set with a file Uri, so ACTION_VIEW resolves to
        // the package installer.
        intent.setDataAndType(Uri.fromFile(f), type);
        startActivity(intent);

    }

    public void delFile() {// 删除文件
        File myFile = new File(currentTempFilePath);
        // The file is removed only if it exists. The log line is written before the delete call
        // and does not depend on its result.
        if (myFile.exists()) {
            yLog.i(TAG, myFile.getName() + "删除成功");
            myFile.delete();
        }
    }

    private String getMIMEType(File f) {
        String type = "";
        type = "application/vnd.android.package-archive";
        return type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 网络连接判断
    public boolean NetWorkStatus() {
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        cwjManager.getActiveNetworkInfo();
        boolean netstate = false;
        // A null active network means there is no connection. Otherwise the result is that
        // network's isAvailable flag.
        if (cwjManager.getActiveNetworkInfo() != null) {
            netstate = cwjManager.getActiveNetworkInfo().isAvailable();
        } else {
            netstate = false;
        }
        return netstate;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        // Back, home, menu and search all open the exit dialog. Returning true consumes the key,
        // so the default back behaviour does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
            exitDialog();
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    // 网络错误提示
    public void netExistDialog() {
        final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
        customDialog.setContentView(R.layout.dialog_no_icon);
        TextView textView = (TextView) customDialog.findViewById(R.id.txtMsg);
        textView.setText("网络错误，请设置网络");

        Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
        btnSure.setText("退出");
        Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
        btnCancel.setText("设置");
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
                thread.interrupt();
                exitApp();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the value onActivityResult checks when the user returns from
                // the wireless settings screen.
                startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
                customDialog.cancel();
            }
        });
        customDialog.show();
    }

    private void exitDialog() {
        final CustomDialog customDialog = new CustomDialog(this, R.style.dialog);
        customDialog.setContentView(R.layout.dialog_no_icon);
        TextView textView = (TextView) customDialog.findViewById(R.id.txtMsg);
        textView.setText("如果退出更新，下次将重新下载");

        Button btnSure = (Button) customDialog.findViewById(R.id.btnSure);
        btnSure.setText("退出");
        Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
        btnCancel.setText("继续");
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
                thread.interrupt();
                exitApp();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
            }
        });
        customDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (NetWorkStatus()) {
                // A new thread is created because a Java Thread that has already been started
                // cannot be started again.
                thread = new downlaodThread();
                thread.start();
            } else {
                netExistDialog();
            }
        }
    }

    private ProgressDialog mProgressDialog = null;

    class downlaodThread extends Thread {
        @Override
        public void run() {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(apkUrl);
            HttpResponse response;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                response = client.execute(get);
                HttpEntity entity = response.getEntity();
                // 获得文件总大小，如果没有Content-Length这个Header 那么无法获得总大小
                long length = entity.getContentLength();
                is = entity.getContent();
                if (is != null) {

                    File file = new File(currentTempFilePath);
                    // 创建文件
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int count = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);// 将数据写入文件
                        yLog.i(TAG, "fos:" + fos.toString());
                        count += len;
                        if (length > 0) {
                            // For example, with count 512000 of length 1024000: 0.5 * 100 gives
                            // 50, and the handler shows "50%".
                            precent = (int) (((double) count / (double) length) * MAX_PROGRESS);
                        }
                        progressBarUpdate.setProgress(precent);
                        // 更新状态
                        Message message = new Message();
                        message.what = 2;
                        // The text cannot be set from this thread, so what 2 asks handler to show
                        // precent on the main thread.
                        handler.sendMessage(message);
                    }
                } else {
                    netExistDialog();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                // 下载结束，安装APK
                openFile(new File(currentTempFilePath));
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                exitApp();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // Protocol and I/O failures both post what 3, which shows the network dialog
                // unless the activity is finishing.
                handler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } finally {
                // fos may already be closed at this point. Each stream is closed in its own try so
                // a failure on one still lets the other close.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Shutting down the connection manager frees the connection whether the download
                // succeeded or failed.
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Runs on the thread that created the activity. It handles three codes: 1 shows the install
     * button, 2 shows the percentage and 3 shows the network dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    btnUpdata.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    txtUpdata.setText(precent + "%");
                    break;
                case 3:
                    // The dialog is skipped when the activity is already finishing, because a
                    // dialog cannot be shown for a window that is closing.
                    if (!isFinishing()) {
                        netExistDialog();
                    }
                    break;
            }
        }
    };
}
