/*
 * Shows a splash background chosen by build flavor, waits about one second, and then opens the
 * next screen. If the user is logged in, it opens MainActivity and starts RefreshTokenService with
 * the application context. Otherwise it opens LoginActivity. It then finishes itself, so the back
 * button never returns to the splash.
 */
package cn.aldevia.homerun.ui.module.splash;

import android.os.Bundle;
import android.widget.RelativeLayout;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.service.RefreshTokenService;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.ui.module.login.LoginActivity;
import cn.aldevia.homerun.util.FlavorUtil;

import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.ThreadUtil;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        RelativeLayout layoutroot = (RelativeLayout) findViewById(R.id.root_splash);

        // Each of the two flavor branches picks its own launcher background.
        if (FlavorUtil.isGuoWaiFlavor()){
            layoutroot.setBackground(getResources().getDrawable(R.mipmap.launcher_bg_sp));
        }else {
            layoutroot.setBackground(getResources().getDrawable(R.mipmap.launcher_bg));
        }

        // The login check runs when the delay ends, not at creation, so it sees the login state at
        // that moment.
        ThreadUtil.backgroundSleep(1000, new Runnable() {
            @Override
            public void run() {
                if (UserManager.getInstance().isLogin()) {
                    startActivity(MainActivity.class);
                    RefreshTokenService.start(getApplicationContext());
                } else {
                    startActivity(LoginActivity.class);
                }
                // Reached in both branches, so the splash always closes after routing.
                finish();
            }
        });
    }
}
