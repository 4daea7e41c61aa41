/*
 * Shows a one-pixel window with an empty view and registers itself with ScreenManager so that
 * ScreenManager's check task can finish it later; a touch on the window also finishes it.
 */
package org.quarivio.appslock.keep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.quarivio.appslock.utils.AppSettings;

public class LiveActivity extends android.support.v7.app.AppCompatActivity {
    // 启动本界面
    public static void start(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        // NEW_TASK is needed because ScreenManager.startLiveActivity passes the application
        // context, and starting an activity from a non-activity context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate so the weak reference is already set when a
        // ScreenManager check task runs.
        ScreenManager.getInstance(this).setActivity(this);
        super.onCreate(savedInstanceState);
        AppSettings.log("LiveActivity", "onCreate");
        View view = new View(this);
        setContentView(view);
        // 将窗口缩小为左上角的1个像素
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = 1;
        attrs.height = 1;
        attrs.x = 0;
        attrs.y = 0;
        window.setAttributes(attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSettings.log("LiveActivity", "onDestroy");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();// 结束自己
        AppSettings.log("LiveActivity", "onDestroy  touch");
        // The event is still passed to the superclass after finish has been requested.
        return super.onTouchEvent(event);
    }
}
