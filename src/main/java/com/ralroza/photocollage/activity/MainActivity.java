/*
 * Acts as the start screen: four buttons each request storage permission and then open photo
 * selection in free, collage or editor mode, or open the gallery. Below Q the write permission is
 * requested along with read. A popup menu offers ad removal through the billing helper, rating,
 * other apps, theme choice, feedback, sharing and a privacy policy link. Back presses first try
 * the rate dialog and then the more-apps dialog, and finish only when neither is shown. Permission
 * and activity results are forwarded to the permissions checker, which drives the button
 * callbacks.
 */
package com.ralroza.photocollage.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import com.ralroza.feedback.FeedbackActivity;
import com.ralroza.firebase.FragileFirebase;
import com.ralroza.firebase.billing.PremiumVersionBilling;
import com.ralroza.firebase.moreapps.MoreAppsDialog;
import com.ralroza.permissionschecker.PermissionsListener;
import com.ralroza.permissionschecker.RuntimePermissionsChecker;
import com.ralroza.photocollage.R;
import com.ralroza.photocollage.bean.App;
import com.ralroza.photocollage.utils.ThemeHelper;
import com.ralroza.ratedialog.RateDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainActivity extends BaseActivity {

    private RuntimePermissionsChecker mPermissionsChecker;
    private PremiumVersionBilling mPremiumVersionBilling;
    private MoreAppsDialog mMoreAppsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize permission checker
        mPermissionsChecker = new RuntimePermissionsChecker(this);
        // Lets the user dismiss the checker's permission prompts.
        mPermissionsChecker.setCancelable(true);

        // Set click listener
        if (App.isAboveQ()) {
            findViewById(R.id.btn_frame).setOnClickListener(v ->
                    mPermissionsChecker.requestPermissions(new PermissionsListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Each button shares request code 1111, and a denial does nothing, so
                            // the user simply stays on this screen.
                            PhotoSelectActivity.start(MainActivity.this, PhotoSelectActivity.KEY_FREE);
                        }

                        @Override
                        public void onPermissionDenied() {
                        }
                    }, 1111, Manifest.permission.READ_EXTERNAL_STORAGE));

            findViewById(R.id.btn_collage).setOnClickListener(v ->
                    mPermissionsChecker.requestPermissions(new PermissionsListener() {
                        @Override
                        public void onPermissionGranted() {
                            PhotoSelectActivity.start(MainActivity.this, PhotoSelectActivity.KEY_COLLAGE);
                        }

                        @Override
                        public void onPermissionDenied() {
                        }
                    }, 1111, Manifest.permission.READ_EXTERNAL_STORAGE));

            findViewById(R.id.btn_library).setOnClickListener(v ->
                    mPermissionsChecker.requestPermissions(new PermissionsListener() {
                        @Override
                        public void onPermissionGranted() {
                            startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                        }

                        @Override
                        public void onPermissionDenied() {
                        }
                    }, 1111, Manifest.permission.READ_EXTERNAL_STORAGE));

            findViewById(R.id.btn_editor).setOnClickListener(v ->
                    mPermissionsChecker.requestPermissions(new PermissionsListener() {
                        @Override
                        public void onPermissionGranted() {
                            PhotoSelectActivity.start(MainActivity.this, PhotoSelectActivity.KEY_EDITOR);
                        }

                        @Override
                        public void onPermissionDenied() {
                        }
                    }, 1111, Manifest.permission.READ_EXTERNAL_STORAGE));
        } else {
            findViewById(R.id.btn_frame).setOnClickListener(v ->
                    mPermissionsChecker.requestPermissions(new PermissionsListener() {
                        @Override
                        public void onPermissionGranted() {
                            PhotoSelectActivity.start(MainActivity.this, PhotoSelectActivity.KEY_FREE);
                        }

                        @Override
                        public void onPermissionDenied() {
                        }
                    }, 1111,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE));

            findViewById(R.id.btn_collage).setOnClickListener(v ->
                    mPermissionsChecker.requestPermissions(new PermissionsListener() {
                        @Override
                        public void onPermissionGranted() {
                            PhotoSelectActivity.start(MainActivity.this, PhotoSelectActivity.KEY_COLLAGE);
                        }

                        @Override
                        public void onPermissionDenied() {
                        }
                    }, 1111,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE));

            findViewById(R.id.btn_library).setOnClickListener(v ->
                    mPermissionsChecker.requestPermissions(new PermissionsListener() {
                        @Override
                        public void onPermissionGranted() {
                            startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                        }

                        @Override
                        public void onPermissionDenied() {
                        }
                    }, 1111,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE));

            findViewById(R.id.btn_editor).setOnClickListener(v ->
                    mPermissionsChecker.requestPermissions(new PermissionsListener() {
                        @Override
                        public void onPermissionGranted() {
                            PhotoSelectActivity.start(MainActivity.this, PhotoSelectActivity.KEY_EDITOR);
                        }

                        @Override
                        public void onPermissionDenied() {
                        }
                    }, 1111,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }

        findViewById(R.id.btn_more).setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(MainActivity.this, v);
            popup.inflate(R.menu.main);
            // Show popup menu icons
            try {
                // Reaches the popup's internal helper through its field named mPopup and calls
                // setForceShowIcon(true) so item icons appear; if any step throws, the error is
                // printed and the menu is shown without icons.
                Field[] fields = popup.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hides the remove-ads item when the pro version is already purchased or the ads
            // config turns off the other placements.
            if (FragileFirebase.isProVersionPurchased(this) || !FragileFirebase.getAdsConfig(this).isShowOther()) {
                popup.getMenu().findItem(R.id.action_remove_ads).setVisible(false);
            }

            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.action_remove_ads:
                        // The purchase outcome arrives in the billing callback set up in onCreate.
                        mPremiumVersionBilling.buyPremiumVersion();
                        break;
                    case R.id.action_rate_app:
                        RateDialog.rateApp(this);
                        break;
                    case R.id.action_more_apps:
                        try {
                            // Tries the store app's market URI first and falls back to the web
                            // address when no app can open it; if both fail the error is only
                            // printed.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://dev?id=1234567890123456789")));
                        } catch (Exception e2) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")));
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        break;
                    case R.id.action_theme:
                        ThemeHelper.showThemeChooserDialog(MainActivity.this);
                        break;
                    case R.id.action_send_feedback:
                        startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                        break;
                    case R.id.action_share:
                        try {
                            // Shares a plain-text message containing this app's package name
                            // through the system chooser.
                            startActivity(Intent.createChooser(
                                    new Intent(Intent.ACTION_SEND)
                                            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                                            .putExtra(Intent.EXTRA_TEXT,
                                                    "Hey check out my app at: https://play.google.com/store/apps/details?id="
                                                            + getPackageName())
                                            .setType("text/plain"),
                                    getString(R.string.share)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case R.id.action_privacy_policy:
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://policy.example/privacy/")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return true;
            });
            popup.show();
        });

        // Runs before the billing helper and back callback are set up, and only creates the dialog
        // once the rate preference allows it.
        loadMoreApps();

        // Init premium version
        mPremiumVersionBilling = new PremiumVersionBilling(this, new PremiumVersionBilling.Callback() {
            @Override
            public void onPurchaseSuccess() {
                setShowBannerAds(false);
            }

            @Override
            public void onPurchaseFail() {
                setShowBannerAds(true);
                loadInterstitialAds();
            }
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The rate dialog comes first; the more-apps dialog is tried only when the rate
                // dialog was not shown, and the activity finishes only when neither appears.
                if (!showRateDialog() && !showMoreAppsDialog()) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code on so the checker can finish a request it started, such as the
        // 1111 requests from the buttons.
        mPermissionsChecker.onRequestPermissionsResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the request code as well, so a result returning from another screen also
        // reaches the checker.
        mPermissionsChecker.onActivityResult(requestCode);
    }

    private void loadMoreApps() {
        // While the "show_rate" preference is true, its default, no more-apps dialog is created,
        // so showMoreAppsDialog returns false and back presses depend on the rate dialog alone.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("show_rate", true)) {
            return;
        }
        // The dialog is created at most once and is set to a fixed style rather than a random one.
        if (mMoreAppsDialog == null) {
            mMoreAppsDialog = new MoreAppsDialog(this);
            mMoreAppsDialog.setRandomStyle(false);
            mMoreAppsDialog.setButtonBackgroundRes(R.drawable.rate_dialog_button);
            mMoreAppsDialog.setStyle(3);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing helper and, if it was created, the more-apps dialog's ads before
        // the activity goes away.
        mPremiumVersionBilling.destroy();
        if (mMoreAppsDialog != null) {
            mMoreAppsDialog.destroyAds();
        }
        super.onDestroy();
    }

    private boolean showRateDialog() {
        // Returns whether the dialog was actually shown, which decides whether the back press
        // continues.
        return new RateDialog(this).show();
    }

    private boolean showMoreAppsDialog() {
        // Shown only in portrait, and only if it was created and reports that it displayed.
        if (!isLandscape()) {
            if (mMoreAppsDialog != null && mMoreAppsDialog.show()) {
                return true;
            }
        }
        return false;
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
