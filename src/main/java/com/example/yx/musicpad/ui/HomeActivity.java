/*
 * Serves as the app's main menu: a full-screen home screen whose tiles open the rhythm, music,
 * mixing and media screens, and whose side drawer offers rating, sharing and two contact routes.
 * Every tile and drawer entry uses the same click handler, onClick, which branches on the view id.
 * On Android 6.0 and later, the music and media tiles first need write access to external storage.
 * When that access is missing, the handler only asks for it, so the user must tap again after
 * granting it. The back key closes the screen directly when PreferenceStore.isScored reports true;
 * otherwise it first shows a rating dialog.
 */
package com.example.yx.musicpad.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yx.musicpad.R;
import com.example.yx.musicpad.utils.PreferenceStore;
import com.example.yx.musicpad.utils.ScoreDialog;
import com.example.yx.musicpad.utils.ScoreHelper;

import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{

    static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The confirm and cancel callbacks built in onKeyDown dismiss the dialog through this field.
     * The field is replaced with a new dialog on each back press while the app is not yet rated.
     */
    private ScoreDialog exitDialog;
    private DrawerLayout drawerLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // From API 21 the content is laid out under the status and navigation bars, and both bars
        // are made transparent. The bar colour setters exist only from that level, which is why
        // this block is guarded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decor_view = getWindow().getDecorView();
            decor_view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
        initViews();
    }

    /**
     * Connects the five main tiles and the four drawer entries to this activity's onClick. The
     * drawer itself is kept in a field because the selector tile opens it later.
     */
    private void initViews() {
        TextView jiezhou=findViewById(R.id.jiezhou);
        TextView yinyue=findViewById(R.id.yinyue);
        TextView hunyin=findViewById(R.id.hunyin);
        RelativeLayout meitiku=findViewById(R.id.meitiku);
        ImageView xuanzheqi=findViewById(R.id.xuanzheqi);
        jiezhou.setOnClickListener(this);
        yinyue.setOnClickListener(this);
        hunyin.setOnClickListener(this);
        meitiku.setOnClickListener(this);
        xuanzheqi.setOnClickListener(this);
        drawerLayout=findViewById(R.id.id_drawerlayout);
        // All four drawer callbacks are empty. The drawer is opened only by openDrawer in onClick.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        TextView pinfen=findViewById(R.id.pinfen);
        TextView fenxiang=findViewById(R.id.fenxiang);
        TextView qq=findViewById(R.id.qq);
        TextView youxiang=findViewById(R.id.youxiang);
        pinfen.setOnClickListener(this);
        fenxiang.setOnClickListener(this);
        qq.setOnClickListener(this);
        youxiang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        // Each case matches a view id registered in initViews. Any other id falls through with no
        // effect.
        switch (v.getId()){
            case R.id.jiezhou:
                Intent jiezhou=new Intent().setClass(HomeActivity.this, RhythmPadActivity.class);
                startActivity(jiezhou);
                break;
            case R.id.yinyue:
                // On Android 6.0 and later, a missing storage grant triggers a request with code
                // 101 and a return, so the music screen is not opened on this tap. Before 6.0,
                // permissions are granted at install, so the screen opens directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

                    for (String str : permissions) {
                        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permissions, 101);
                            return;
                        }
                        Intent yinyue=new Intent().setClass(HomeActivity.this, MusicPadActivity.class);
                        startActivity(yinyue);
                    }
                }else{
                    Intent yinyue=new Intent().setClass(HomeActivity.this, MusicPadActivity.class);
                    startActivity(yinyue);
                }
                break;
            case R.id.hunyin:
                Intent hunyin=new Intent().setClass(HomeActivity.this, MixingPadActivity.class);
                startActivity(hunyin);
                break;
            case R.id.meitiku:
                // This is the same storage gate as the music tile, but a granted permission opens
                // the media library screen instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

                    for (String str : permissions) {
                        if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permissions, 101);
                            return;
                        }
                        Intent meitiku=new Intent().setClass(HomeActivity.this, MyMediaActivity.class);
                        startActivity(meitiku);
                    }
                }else{
                    Intent meitiku=new Intent().setClass(HomeActivity.this, MyMediaActivity.class);
                    startActivity(meitiku);
                }
                break;
            case R.id.xuanzheqi:
                // START anchors the drawer to the layout's start edge, which is the left side in
                // left-to-right locales.
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.pinfen:
                ScoreHelper.rateApp(this);
                break;
            case R.id.fenxiang:
                try{
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,"HI 推荐您使用一款软件:market://details?id="+getPackageName());
                    startActivity(Intent.createChooser(intent,"分享"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.qq:
                try{
                    // The chat deep link is fired only when isQqInstalled finds the client.
                    // Otherwise a short toast asks the user to install it. Errors while starting
                    // the link are caught and logged.
                    if(isQqInstalled(this)){
                        Intent qq = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1"));startActivity(qq);
                    }else{
                        Toast.makeText(HomeActivity.this,"请安装QQ客户端",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.youxiang:
                try{
                    // ACTION_SENDTO with a mailto: URI limits the handlers to email apps, and the
                    // subject and body are preset. If no app can handle it, startActivity throws,
                    // and the catch logs the error.
                    Intent data=new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:support@mail.example"));
                    data.putExtra(Intent.EXTRA_SUBJECT, "这是标题");
                    data.putExtra(Intent.EXTRA_TEXT, "这是内容");
                    startActivity(data);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Walks the full list of installed packages and returns true at the first exact name match. It
     * returns false when nothing matches or the list is null. Flag 0 asks only for basic package
     * info, and the cost grows with the number of installed apps.
     */
    public static boolean isQqInstalled(Context context){
        //检测QQ是否安装,采用包名检测的方式，这里QQ的包名为:com.tencent.mobileqq
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is fully handled in this branch and never reaches super.onKeyDown; only other keys
        // do. When the app is rated, the screen finishes at once. Otherwise a fresh dialog is
        // built and shown, and the screen stays open until the user picks an option.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (PreferenceStore.isScored(this)) {
                finish();
            } else {
                exitDialog = new ScoreDialog(this);
                exitDialog.setConfirmListener(new ScoreDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Choosing to rate opens the rating flow and dismisses the dialog, but the
                        // screen stays open. runOnUiThread runs the work immediately when the
                        // callback is already on the UI thread.
                        HomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ScoreHelper.rateApp(HomeActivity.this);
                                exitDialog.dismiss();
                            }
                        });
                    }
                });
                exitDialog.setCancelListener(new ScoreDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling dismisses the dialog before finishing, so the dialog is not
                        // left attached to a finishing activity.
                        HomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                exitDialog.dismiss();
                                HomeActivity.this.finish();
                            }
                        });
                    }
                });

                exitDialog.show();
            }
            return false;
        }
        return  super.onKeyDown(keyCode, event);
    }
    
}
