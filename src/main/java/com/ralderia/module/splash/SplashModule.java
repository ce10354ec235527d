/*
 * Runs the app's launch screens as a module that hooks into activity lifecycle and key events. On
 * the first MainActivity creation it shows a guide pager with agreement choices, and later it
 * shows a fullscreen splash ad on creation or restart, picked by the configured ad type and gated
 * on ad permissions when that type needs them. The guide and the ad share one splashView field,
 * which is attached either to the main frame or to the reader's content view and is taken out by
 * removeSplashView or dismissAd. Those two methods also restore the bars and clear fullscreen. The
 * image ad ends on its own countdown timer, and the SDK ad ends through the SDK callbacks
 * implemented on this class. Preferences tie the steps together across launches: the first-open
 * flag, app_splash_back_from_read, the rate_* counters and the stored ad show date.
 */
package com.ralderia.module.splash;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.foxit.mobile.pdf.lite.R;
import com.ralderia.apk.ApkUtil;
import com.ralderia.app.AppContext;
import com.ralderia.app.AppModule;
import com.ralderia.app.common.PrefKeys;
import com.ralderia.app.lifecycle.ActivityLifecycleAdapter;
import com.ralderia.app.lifecycle.ActivityLifecycleListener;
import com.ralderia.app.lifecycle.ActivityStack;
import com.ralderia.app.lifecycle.KeyEventAdapter;
import com.ralderia.app.lifecycle.KeyEventListener;
import com.ralderia.app.logger.AppLogger;
import com.ralderia.app.util.ActivityUtil;
import com.ralderia.app.util.AppResource;
import com.ralderia.app.util.ClickUtil;
import com.ralderia.app.util.HttpRequestFactory;
import com.ralderia.app.util.LogUtil;
import com.ralderia.config.DeviceConfig;
import com.ralderia.home.imp.MainActivity;
import com.ralderia.home.imp.PermissionActivity;
import com.ralderia.home.setting.ST_CPDFPolicyActivity;
import com.ralderia.module.connectpdf.account.VipLoginActivity;
import com.ralderia.net.NetworkManager;
import com.ralderia.read.imp.RD_ReadActivity;
import com.ralderia.statistic.Statistics;
import com.ralderia.tools.AppInstallUtil;
import com.ralderia.tools.DebugLog;
import com.ralderia.tools.PermissionConstants;
import com.ralderia.view.dialog.CommonDialog;
import com.ralderia.view.dialog.base.BaseDialog;
import com.ralderia.view.dialog.base.SimpleDialog;
import com.ralderia.view.toolbar.ITB_BaseBar;
import com.ralderia.view.webview.WebViewVipActivity;
import com.ralderia.view.webview.WebviewTaoBaoActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sohu.snsbridge.PathChecker;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import pub.devrel.easypermissions.EasyPermissions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SplashADListener so the module itself is passed to SplashAD as its listener; the on*
 * AD methods near the end of the class are those callbacks, and each path that ends the SDK ad
 * goes through dismissAd.
 */
public class SplashModule implements AppModule, SplashADListener {
    /**
     * The single view shown over the app: either the guide container from setupSplashViews or an
     * ad layout from showAd. It is null when nothing is shown. Many checks treat it as the "splash
     * active" flag; for example, onActivityRestarted builds no new ad while it is set, and
     * onKeyDown only swallows BACK while it is attached.
     */
    private View splashView;
    /**
     * Page indicator row inside the guide container. Its ImageView children come from the inflated
     * layout, so the dot count is not tied to pageViews. It must be assigned before
     * adjustPageLayouts runs, because that method ends in adjustButtonMargins, which edits this
     * row's layout params.
     */
    private LinearLayout dotsLayout;
    private ViewPager viewPager;
    private SplashPagerAdapter pagerAdapter;
    /**
     * Guide pages built by setupSplashViews, one per entry of phonePageImages and in index order.
     * The pager adapter keeps this same list object, so clearing it in resetSplashState also
     * empties the adapter.
     */
    private List<View> pageViews;
    /**
     * Checkbox images on the last guide page. The isCpdf layout sets convert and share, and the
     * other layout sets share and collect. A field that the current layout does not set keeps
     * whatever value an earlier build left in it.
     */
    private ImageView checkConvertIcon, checkShareIcon, checkCollectIcon;
    private LinearLayout pageContainer;
    private LinearLayout bottomContainer;
    /**
     * Agreement toggles, all true at start. convertChecked and shareChecked are set back to true
     * each time the page that uses them is built. collectChecked is only ever flipped, so it keeps
     * its value between builds.
     */
    private boolean convertChecked = true;
    private boolean shareChecked = true;
    private boolean collectChecked = true;
    /**
     * Index of the selected guide page. Both the pager's onPageSelected and the dot tap handler
     * write it, and the tap handler uses it to ignore a tap on the dot that is already selected.
     */
    private int currentPage = 0;
    /**
     * Per-page drawable ids. All three arrays are indexed by the same page number i; phones use
     * phonePageImages and pads use the portrait or landscape array for the current orientation.
     * The length of phonePageImages also sets the page count, since every page loop runs to it.
     */
    private int[] phonePageImages;
    private int[] padPortraitPageImages;
    private int[] padLandscapePageImages;
    /**
     * Title and content string ids for each page, indexed like the image arrays; adjustPageLayouts
     * reads them to fill each page's text views.
     */
    private int[] pageTitleIds;
    private int[] pageContentIds;
    /**
     * Holds two indicator drawables: index 0 marks the selected dot and index 1 marks every other
     * dot. setupSplashViews picks the pad or phone pair.
     */
    private int[] dotDrawableIds;
    /**
     * Snapshot of whether the reader had an open document, taken when a MainActivity is created or
     * restarted. Because it is a field, a reader creation that follows still sees the value taken
     * on the main screen.
     */
    boolean documentOpen = false;
    /**
     * Timer for the image ad's countdown. showAdContent cancels the previous one before creating a
     * new one, so an older schedule stops when a new ad is filled.
     */
    private Timer countdownTimer;
    private TextView adTimeText, hintText;
    /**
     * Remaining countdown ticks. It starts at 6, and every path that stops the timer sets it back
     * to 6, so the next ad starts from the full count.
     */
    private int countdownSeconds = 6;
    private ViewGroup fullscreenContainer;
    /**
     * Rate dialog, built lazily in showRateDialog. Each button and the dismiss listener set it
     * back to null, so a later showRateDialog call builds a fresh instance.
     */
    private BaseDialog rateDialog;
    /**
     * Last activity passed to onActivityCreated or onActivityRestarted. The async paths act on
     * this field rather than on an argument: verifyVip passes it to showAdContent, and dismissAd
     * calls doGuideLogin on it.
     */
    private Activity currentActivity;
    /**
     * Ad data copied from the ad config at the start of showAdContent. The click handlers read
     * these fields later, and some jump branches overwrite adTargetUrl in place.
     */
    String adImageUrl;
    String adTargetUrl;
    String adJumpType;
    /**
     * Ad type codes compared with the config. "100" is the image ad this module draws itself,
     * "201" closes the splash at once, and "301" uses the third-party splash SDK. Any other
     * non-empty value also closes the splash in showAdContent.
     */
    private String adTypeFoxit = "100";
    private String adTypeSkip = "201";
    private String adTypeThird = "301";
    String adType;
    String adJumpPackage;
    /**
     * Gate for the settings dialog. It is set true before each permission request and cleared when
     * that dialog opens or is dismissed, so the results of one request open it at most once.
     */
    boolean waitingPermission = true;
    /**
     * Dialogs reused across permission requests. checkDialog answers a denial that may still be
     * asked again; settingsDialog leads to the app's system settings after a permanent denial.
     * Later denials only show an existing dialog again if it is hidden.
     */
    CommonDialog settingsDialog, checkDialog;
    private ImageView adImageView;
    /**
     * SDK splash object created in showAdContent. It is held in a field so the instance stays
     * reachable after that method returns.
     */
    private SplashAD tencentSplashAd;
    /**
     * Row over the ad that carries the skip-to-VIP action. It is hidden only for a logged-in VIP
     * account with a non-empty user id.
     */
    private LinearLayout adContainer;
    private ImageView vipIcon;

    @Override
    public String getName() {
        return "SplashScreen";
    }

    @Override
    public boolean loadModule() {
        // The same activityListener is registered with both the main manager and the reader, so
        // its callbacks fire for MainActivity and RD_ReadActivity alike. The key listener is
        // registered with the main manager only. unloadModule must undo exactly these three
        // registrations.
        AppContext.getInstance().getMainManager().registerLifecycleListener(activityListener);
        AppContext.getInstance().getMainManager().registerKeyEventListener(keyListener);
        AppContext.getInstance().getReader().registerLifecycleListener(activityListener);
        return true;
    }

    @Override
    public boolean unloadModule() {
        // Mirrors loadModule and removes each of the three registrations it made, in the same
        // order.
        AppContext.getInstance().getMainManager().unregisterLifecycleListener(activityListener);
        AppContext.getInstance().getMainManager().unregisterKeyEventListener(keyListener);
        AppContext.getInstance().getReader().unregisterLifecycleListener(activityListener);
        return true;
    }

    /**
     * Builds and attaches the guide, then sets rotation. Pads get SCREEN_ORIENTATION_USER, which
     * lets onConfigurationChanged relayout the guide on rotation. Phones are locked to portrait
     * until removeSplashView sets them back to USER.
     */
    private void setupFirstLaunch(Activity activity) {
        setupSplashViews(activity);
        if (AppContext.getInstance().getDisplay().isPad()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void removeSplashView(Activity activity) {
        // Fullscreen is cleared first, for every caller, even when no splash exists or the
        // activity type check below fails.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            if (splashView != null) {
                // Only these three activity types take part. For any other activity the splash
                // stays attached and nothing is reset.
                if (activity instanceof MainActivity || activity instanceof PermissionActivity
                        || activity instanceof RD_ReadActivity) {
                    // Only phones were locked to portrait by setupFirstLaunch, so only phones are
                    // unlocked here; a pad's orientation setting is left as it is.
                    if (!AppContext.getInstance().getDisplay().isPad()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }

                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    // The container is chosen by the top of the activity stack, not by the
                    // activity passed in. With a reader on top, the splash is taken from the doc
                    // viewer and the reader's bars are shown; otherwise it leaves the main frame
                    // and the main bars return.
                    if (ActivityStack.getInstance().getTopActivity() instanceof RD_ReadActivity) {
                        AppContext.getInstance().getReader().getDocViewer().showBars();
                        AppContext.getInstance().getReader().getDocViewer().getContentView().removeView(splashView);
                    } else {
                        AppContext.getInstance().getMainManager().getMainFrame().getContentView().removeView(splashView);
                        AppContext.getInstance().getMainManager().getMainFrame().setBarsVisible(true);
                        // Only a MainActivity caller starts the login guide, and only on the
                        // main-frame branch.
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).doGuideLogin();
                        }
                    }
                    // The reset runs after the view is detached. It needs pageViews and the id
                    // arrays set by setupSplashViews, and any exception it throws is caught by the
                    // handler below.
                    resetSplashState();
                }
            }
        } catch (Exception e) {
            // Any failure during removal is logged and swallowed, leaving whatever state had been
            // reached at that point.
            LogUtil.log("Exception", "报错啦2！！！" + getClass() + e.getMessage());
        }
    }

    private void resetSplashState() {
        // Walks the pages with the same last-page test as setupSplashViews. The last page's
        // picture is found by its last-page id and the others by the first-page id, and each
        // picture gets the same colour resource.
        for (int i = 0; i < phonePageImages.length; i++) {
            View pageView = pageViews.get(i);
            ImageView picView;
            if (i == phonePageImages.length - 1) {
                picView = (ImageView) pageView.findViewById(R.id.starting_vp_item_last_pic);
            } else {
                picView = (ImageView) pageView.findViewById(R.id.starting_vp_item_first_pic);
            }
            picView.setImageResource(AppResource.resolveId(AppResource.R2.color, "ui_color_red_fff64f46", R.color.ui_color_red_fff64f46));
        }

        // Zeroes each id array in place instead of dropping it. The arrays keep their length of
        // three but hold no ids until setupSplashViews assigns new arrays.
        for (int i = 0; i < dotDrawableIds.length; i++) {
            dotDrawableIds[i] = 0;
        }

        for (int i = 0; i < phonePageImages.length; i++) {
            phonePageImages[i] = 0;
        }

        for (int i = 0; i < padPortraitPageImages.length; i++) {
            padPortraitPageImages[i] = 0;
        }

        for (int i = 0; i < padLandscapePageImages.length; i++) {
            padLandscapePageImages[i] = 0;
        }

        for (int i = 0; i < pageTitleIds.length; i++) {
            pageTitleIds[i] = 0;
        }

        for (int i = 0; i < pageContentIds.length; i++) {
            pageContentIds[i] = 0;
        }

        // Dropping these references ends the guide. A null splashView lets onActivityRestarted
        // show ads again, and clearing pageViews also empties the adapter that shares the list.
        splashView = null;
        pageViews.clear();
        viewPager = null;
        pagerAdapter = null;
        dotsLayout = null;
        checkConvertIcon = null;
        checkShareIcon = null;
        checkCollectIcon = null;
    }

    /**
     * Runs for qualifying activity creations. It counts app opens in preferences and decides
     * whether the rate dialog appears now. The first popup comes on the third counted open. A
     * second popup only comes after "later" was tapped on the first one and more than seven days
     * have passed.
     */
    private void checkRatePrompt(Activity activity) {
        //评分逻辑
        int rateAppOpenTimes = AppContext.getInstance().getPreferences().getInt(PrefKeys.APP_PREFS, "rate_app_open_times", 0);

        // Clamps the stored open count while adding one. Example: 0 becomes 1, 2 becomes 3, 10000
        // becomes 10001, and a stored 10001 is written back as 10000.
        if (rateAppOpenTimes < 1) {
            rateAppOpenTimes = 1;
        } else if (rateAppOpenTimes > 10000) {
            rateAppOpenTimes = 10000;
        } else {
            rateAppOpenTimes++;
        }
        AppContext.getInstance().getPreferences().putInt(PrefKeys.APP_PREFS, "rate_app_open_times", rateAppOpenTimes);
        // Read before this call shows any dialog, so it reflects popups from earlier launches
        // only.
        int rateDialogPopupTimes = AppContext.getInstance().getPreferences().getInt(PrefKeys.APP_PREFS, "rate_dialog_popup_times", 0);
        int rateAppOpenTimesFromFirst = AppContext.getInstance().getPreferences().getInt(PrefKeys.APP_PREFS, "rate_app_open_times_fromfirst", 0);

        //第一次弹框之后开始累计打开次数
        if (rateDialogPopupTimes == 1) {
            // This second counter only moves while exactly one popup has been shown, and it uses
            // the same clamp as the open count above.
            if (rateAppOpenTimesFromFirst < 1) {
                rateAppOpenTimesFromFirst = 1;
            } else if (rateAppOpenTimesFromFirst > 10000) {
                rateAppOpenTimesFromFirst = 10000;
            } else {
                rateAppOpenTimesFromFirst++;
            }
            AppContext.getInstance().getPreferences().putInt(PrefKeys.APP_PREFS, "rate_app_open_times_fromfirst", rateAppOpenTimesFromFirst);
        }
        // The open count has already been incremented, so from a start of 0 the opens count 1, 2,
        // 3, and the third open is the first to pass this test. The activity must also pass
        // ActivityUtil.isAlive.
        if (rateAppOpenTimes > 2 && ActivityUtil.isAlive(activity)) {
            //判断弹框次数
            int rateDialogPopuptimesBefore = AppContext.getInstance().getPreferences().getInt(PrefKeys.APP_PREFS, "rate_dialog_popup_times", 0);
            // The popup count is read again here. Zero means no dialog was ever shown, so the
            // first dialog appears without any date check.
            if (rateDialogPopuptimesBefore <= 0) {
                showRateDialog(activity);
            } else if (rateDialogPopuptimesBefore >= 1) {
                // Once rate_dialog_no_popup is true, no further dialog comes from this method
                // until a version change in onActivityCreated resets that key.
                if (!AppContext.getInstance().getPreferences().getBoolean(PrefKeys.APP_PREFS, "rate_dialog_no_popup", false)) {
                    //第一次点击"稍后提醒"的时间
                    String rateDialogClickLaterTime = AppContext.getInstance().getPreferences().getString(PrefKeys.APP_PREFS, "rate_dialog_click_later_time", "");
                    // No stored time means "later" was never tapped on the first dialog, so
                    // nothing is shown.
                    if (rateDialogClickLaterTime != null && !"".equals(rateDialogClickLaterTime)) {
                        // The pattern must match the one the cancel handler uses when it writes
                        // the time. Otherwise parsing fails, and the ParseException is only
                        // printed.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                        try {
                            Date clickLaterDate = sdf.parse(rateDialogClickLaterTime);
                            Date today = new Date();
                            // The limit 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which fits in
                            // an int. Example: a "later" tap stored 8 days ago gives about
                            // 691,200,000 ms, which passes, so the dialog appears a second time.
                            long elapsedMillis = today.getTime() - clickLaterDate.getTime();
                            //从第一次点击"稍后提醒"到如今是否大于7天
                            if (elapsedMillis > 7 * 24 * 60 * 60 * 1000) {
                                showRateDialog(activity);
                                // Set right after the second showing, so no third dialog can come
                                // from this path whatever button the user picks.
                                AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "rate_dialog_no_popup", true);//不再弹框
                            }
                        } catch (ParseException e) {
                            // A stored time that fails to parse means no dialog; the stored string
                            // is left unchanged.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the installed version name, or "none" if the package lookup fails. onActivityCreated
     * compares the result with rate_first_open_version, whose unset default is also "none".
     */
    private String getVersionName(Activity activity) {
        String versionName = "none";
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AppLogger.log("==/wz/splash/SSC_Module4.java", "version:" + versionName);
        return versionName;
    }

    /**
     * Counts this popup, then builds and shows the rate dialog. The new count picks the cancel
     * button's text: the first showing gets the "later" label and later showings get the "no"
     * label. This matches what the cancel handler records for each count.
     */
    private void showRateDialog(final Activity activity) {
        //总弹框次数
        int rateDialogPopuptimesCurrent = AppContext.getInstance().getPreferences().getInt(PrefKeys.APP_PREFS, "rate_dialog_popup_times", 0);
        // The count is stored before the dialog appears, so the button handlers and
        // checkRatePrompt see the new value. Example: 0 becomes 1, and 1 becomes 2.
        if (rateDialogPopuptimesCurrent <= 0) {
            rateDialogPopuptimesCurrent = 1;
            AppContext.getInstance().getPreferences().putInt(PrefKeys.APP_PREFS, "rate_dialog_popup_times", 1);
        } else {
            rateDialogPopuptimesCurrent++;
            AppContext.getInstance().getPreferences().putInt(PrefKeys.APP_PREFS, "rate_dialog_popup_times", rateDialogPopuptimesCurrent);
        }
        // An existing dialog object is reused and reconfigured; the content view is inflated fresh
        // on every call.
        if (rateDialog == null) {
            rateDialog = new SimpleDialog(activity, 0, false);
        }
        // Title, position, style, back button and delay are set on every call, because the
        // instance may be one reused from an earlier call.
        rateDialog.setTitle(activity.getResources().getString(AppResource.resolveId(AppResource.R2.string, "app_rate_dialog_title", R.string.app_rate_dialog_title)));
        rateDialog.setTitlePosition(ITB_BaseBar.TB_Position.Position_CENTER);
        rateDialog.setTitleStyle(Typeface.BOLD);
        rateDialog.setBackButtonVisibility(View.GONE);
        rateDialog.setDelay(0L);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent. The child rows still carry LinearLayout params from their own
        // container, which the casts below rely on.
        View contentView = inflater.inflate(R.layout._50200_rate_content, null, false);

        final LinearLayout rateDialog_item_rate = (LinearLayout) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "rate_dialog_item_rate", R.id.rate_dialog_item_rate));
        TextView rateDialog_button_rate = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "rate_dialog_button_rate", R.id.rate_dialog_button_rate));
        TextView rateDialog_button_send = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "rate_dialog_button_send", R.id.rate_dialog_button_send));
        TextView rateDialog_button_cancel = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "rate_dialog_button_cancel", R.id.rate_dialog_button_cancel));

        LinearLayout.LayoutParams layoutParamsRate = (LinearLayout.LayoutParams) rateDialog_item_rate.getLayoutParams();
        LinearLayout.LayoutParams layoutParamsSend = (LinearLayout.LayoutParams) rateDialog_button_send.getLayoutParams();
        LinearLayout.LayoutParams layoutParamsCancel = (LinearLayout.LayoutParams) rateDialog_button_cancel.getLayoutParams();
        // Row heights and side padding follow the device class: pad dimensions on pads, phone
        // dimensions otherwise. The same height and padding go to all three rows.
        if (AppContext.getInstance().getDisplay().isPad()) {
            int rate_dimen_list_item_height_1l_pad = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(AppResource.resolveId(AppResource.R2.dimen, "ux_list_item_height_1l_pad", R.dimen.ux_list_item_height_1l_pad));
            int rate_dimen_rate_ux_horz_left_margin_pad = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(AppResource.resolveId(AppResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad));
            layoutParamsRate.height = rate_dimen_list_item_height_1l_pad;
            layoutParamsSend.height = rate_dimen_list_item_height_1l_pad;
            layoutParamsCancel.height = rate_dimen_list_item_height_1l_pad;

            rateDialog_item_rate.setPadding(rate_dimen_rate_ux_horz_left_margin_pad, 0, rate_dimen_rate_ux_horz_left_margin_pad, 0);
            rateDialog_button_send.setPadding(rate_dimen_rate_ux_horz_left_margin_pad, 0, rate_dimen_rate_ux_horz_left_margin_pad, 0);
            rateDialog_button_cancel.setPadding(rate_dimen_rate_ux_horz_left_margin_pad, 0, rate_dimen_rate_ux_horz_left_margin_pad, 0);
        } else {
            int rate_dimen_list_item_height_1l_phone = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(AppResource.resolveId(AppResource.R2.dimen, "ux_list_item_height_1l_phone", R.dimen.ux_list_item_height_1l_phone));
            int rate_dimen_rate_ux_horz_left_margin_phone = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(AppResource.resolveId(AppResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone));
            layoutParamsRate.height = rate_dimen_list_item_height_1l_phone;
            layoutParamsSend.height = rate_dimen_list_item_height_1l_phone;
            layoutParamsCancel.height = rate_dimen_list_item_height_1l_phone;

            rateDialog_item_rate.setPadding(rate_dimen_rate_ux_horz_left_margin_phone, 0, rate_dimen_rate_ux_horz_left_margin_phone, 0);
            rateDialog_button_send.setPadding(rate_dimen_rate_ux_horz_left_margin_phone, 0, rate_dimen_rate_ux_horz_left_margin_phone, 0);
            rateDialog_button_cancel.setPadding(rate_dimen_rate_ux_horz_left_margin_phone, 0, rate_dimen_rate_ux_horz_left_margin_phone, 0);

        }
        // The params were changed in place; setting them back makes each view lay out with the new
        // height.
        rateDialog_item_rate.setLayoutParams(layoutParamsRate);
        rateDialog_button_send.setLayoutParams(layoutParamsSend);
        rateDialog_button_cancel.setLayoutParams(layoutParamsCancel);
        rateDialog_button_rate.setText(AppResource.resolveId(AppResource.R2.string, "app_rate_dialog_rateus", R.string.app_rate_dialog_rateus));
        rateDialog_button_send.setText(AppResource.resolveId(AppResource.R2.string, "app_rate_dialog_tellus", R.string.app_rate_dialog_tellus));
        if (rateDialogPopuptimesCurrent == 1) {
            rateDialog_button_cancel.setText(AppResource.resolveId(AppResource.R2.string, "app_rate_dialog_ratelater", R.string.app_rate_dialog_ratelater));
        } else {
            rateDialog_button_cancel.setText(AppResource.resolveId(AppResource.R2.string, "app_rate_dialog_rateno", R.string.app_rate_dialog_rateno));
        }

        // Rate: stops all future prompts, and has_clicked_rateus_button also keeps a later version
        // change from resetting the counters. A store page opens only when the package name is
        // non-empty.
        rateDialog_item_rate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "rate_dialog_no_popup", true);//不再弹屏
                AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "has_clicked_rateus_button", true);//点击rate的时候用于判断再次打开应用的时候是否再次弹框
                rateDialog.dismiss();
                rateDialog = null;
                String pkg = activity.getPackageName();
                if (pkg != null && !"".equals(pkg)) {
                    // DeviceConfig.isAmazon picks the store helper. Each helper falls back to a
                    // web URL when its store intent cannot be started.
                    if (DeviceConfig.isAmazon) {
                        openAmazonStore(activity);
                    } else {
                        openAppMarket(activity);
                    }
                }
            }
        });

        // Feedback: stops future prompts and opens an email chooser. The subject is built from the
        // device brand, model and Android release.
        rateDialog_button_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "rate_dialog_no_popup", true);//不再弹屏
                rateDialog.dismiss();
                rateDialog = null;
                String subject = "PDF Reader 3.02.1112, " + Build.BRAND + " " + Build.MODEL
                        + ", " + "Android " + Build.VERSION.RELEASE + "_Send Feedback";
                // The constructor's action is replaced by ACTION_SENDTO on the next line. With a
                // mailto: data URI, only apps that handle that scheme are offered in the chooser.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setAction(Intent.ACTION_SENDTO);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri uri = Uri.parse("mailto:support@mail.example");
                intent.setData(uri);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                intent.putExtra(Intent.EXTRA_CC, new String[]{});
                intent.putExtra(Intent.EXTRA_BCC, new String[]{});
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, "");
                activity.startActivity(Intent.createChooser(intent, ""));
            }
        });

        // Cancel: for a popup count of 1 it records the current time for the seven-day check in
        // checkRatePrompt, and for any higher count it stops prompts for good. A count of 0 or
        // less records nothing, but showRateDialog has already raised the count to at least 1.
        rateDialog_button_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //弹框次数大于1则不再弹框，第一次则记录点击"稍后提醒"的时间
                int rateDialogPopuptimesBefore = AppContext.getInstance().getPreferences().getInt(PrefKeys.APP_PREFS, "rate_dialog_popup_times", 0);
                if (rateDialogPopuptimesBefore > 1) {
                    AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "rate_dialog_no_popup", true);
                } else if (rateDialogPopuptimesBefore == 1) {
                    // Same pattern as the parser in checkRatePrompt: local time down to
                    // milliseconds, in the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                    Date curDate = new Date(System.currentTimeMillis());
                    String strDate = sdf.format(curDate);
                    AppContext.getInstance().getPreferences().putString(PrefKeys.APP_PREFS, "rate_dialog_click_later_time", strDate);//第一次点击"稍后提醒"的时间
                }
                rateDialog.dismiss();
                rateDialog = null;
            }
        });
        // Clears the field when the dialog closes by any route, so the next showRateDialog builds
        // a new instance.
        rateDialog.setDismissListener(new BaseDialog.DismissListener() {

            @Override
            public void onDismissed() {
                rateDialog = null;
            }
        });
        // The content is attached before sizing. Turning cancelable off means only the three
        // buttons close the dialog, and each of them writes a rate preference first.
        rateDialog.setContentView(contentView);
        ((SimpleDialog) rateDialog).setCancelable(false);
        rateDialog.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // This matters only when the reused instance in the field is still visible; the dialog is
        // closed before being shown again.
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
        rateDialog.show(false);
    }

    private void openAmazonStore(Activity activity) {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setPackage("com.amazon.venezia");
            rateIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            rateIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivity(rateIntent);
        } catch (Exception e) {
            LogUtil.log("Exception", "报错啦3！！！" + getClass() + e.getMessage());
            e.printStackTrace();
            openUrl(activity, "https://play.google.com/store/apps/details?id=com.foxit.mobile.pdf.huawei");
        }

    }

    /**
     * Chooses the store intent by the locale in the app context's configuration, not the
     * activity's.
     */
    private void openAppMarket(Activity activity) {
        Configuration config = AppContext.getInstance().getContext().getResources().getConfiguration();
        String lang = config.locale.getLanguage();
        String country = config.locale.getCountry();
        // A null language or country ends the method without opening any store.
        if (lang == null || country == null) {
            return;
        }
        if ("zh".equals(lang) && "CN".equals(country)) {
            try {
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivity(intent);
            } catch (Exception e) {
                LogUtil.log("Exception", "报错啦4！！！" + getClass() + e.getMessage());
                e.printStackTrace();
                openUrl(activity, "http://www.vendor.example");
            }
        } else {
            // Other locales pin the intent to the com.android.vending package and, on failure,
            // fall back to a fixed web store page through openUrl.
            try {
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setPackage("com.android.vending");
                rateIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                rateIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivity(rateIntent);
            } catch (Exception e) {
                LogUtil.log("Exception", "报错啦5！！！" + getClass() + e.getMessage());
                e.printStackTrace();
                openUrl(activity, "https://play.google.com/store/apps/details?id=com.foxit.mobile.pdf.huawei");
            }
        }
    }

    /**
     * Wraps a VIEW intent for the URL in a chooser with an empty title. Both store helpers call it
     * from their catch blocks, and a startActivity failure here is not caught in this method.
     */
    private void openUrl(Activity activity, String url) {
        Intent chooserIntent = new Intent();
        chooserIntent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        chooserIntent.setData(content_url);
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(chooserIntent, ""));
    }

    /**
     * Lifecycle callbacks shared by the main manager and the reader. Creation chooses between
     * guide and ad and runs the rate logic, resume removes a guide left in place after a return
     * from the reader, and restart may show an ad again.
     */
    private ActivityLifecycleListener activityListener = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Recorded before anything else, so the later async paths (verifyVip's showAdContent
            // and dismissAd's doGuideLogin) act on the newest activity.
            currentActivity = activity;
            // app_splash_back_from_read becomes true only when a reader is created while the main
            // manager's current activity is a MainActivity; creating a MainActivity clears it.
            // onActivityResumed reads it and clears it again.
            if (activity != null && activity instanceof RD_ReadActivity) {
                if (AppContext.getInstance().getMainManager().getCurrentActivity() != null && AppContext.getInstance().getMainManager().getCurrentActivity() instanceof MainActivity) {
                    AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_splash_back_from_read", true);
                } else {
                    AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_splash_back_from_read", false);
                }
            } else if (activity != null && activity instanceof MainActivity) {
                AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_splash_back_from_read", false);
            }
            if (activity != null && activity instanceof MainActivity) {
                // documentOpen is loaded from the reader's open-document state. The
                // rate check at the end of this method reads it.
                documentOpen = AppContext.getInstance().getReader().hasOpenDocument();
            }
            Log.i("splash_ssc_ad", "去除结束705");
            // Any splash left from an earlier activity is removed before a new one may be built.
            // Passing false leaves the ad-finished flag alone and skips the login guide.
            dismissAd(false);
            if (activity != null && activity instanceof MainActivity) {
                // The first-open preference defaults to true and is set false only by the guide's
                // accept, skip or enter buttons. So the guide comes back on each MainActivity
                // creation until one of them is pressed.
                if (AppContext.getInstance().getPreferences().getBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", true)) {
                    LogUtil.log("jingdong", "首次广告显示");
                    // On the guide path no ad and no permission request happen for this creation.
                    setupFirstLaunch(activity);
                } else {
                    if (ActivityUtil.isAlive(activity)) {
                        LogUtil.log("jingdong", "广告显示" + adType);
                        // The type is read from the ad config on every creation, so a config
                        // change between launches takes effect here.
                        adType = AppContext.getInstance().getAdConfig().getAdType();
                        if (ActivityUtil.isAlive(activity)) {
                            // A third-party ad needs PermissionConstants.AD_PERMISSIONS. With them
                            // the ad is shown now; without them a permission request starts
                            // instead of the ad.
                            if (PathChecker.isNotEmpty(adType) && adTypeThird.equals(adType)) {
                                if (EasyPermissions.hasPermissions(activity, PermissionConstants.AD_PERMISSIONS)) {
                                    showAd(currentActivity);
                                } else {
                                    // Set true before each request, so that this request's first
                                    // permanent denial can open the settings dialog once.
                                    waitingPermission = true;
                                    // The request is made against the main manager's current
                                    // activity, which may differ from the activity passed to this
                                    // callback. requestEach emits one Permission result per
                                    // requested permission, so handlePermission can run several
                                    // times for one request.
                                    RxPermissions rxPermission = new RxPermissions(AppContext.getInstance().getMainManager().getCurrentActivity());
                                    rxPermission.setLogging(false);
                                    rxPermission.requestEach(PermissionConstants.AD_PERMISSIONS).subscribe(new Consumer() {
                                        @Override
                                        public void accept(Object permission) throws Exception {
                                            handlePermission((Permission) permission);
                                        }

                                        public void handlePermission(Permission permissionResult) {
                                            if (permissionResult.granted) {
                                                //同意权限
                                            } else {
                                                //拒绝权限
                                                if (permissionResult.shouldShowRequestPermissionRationale) {
                                                    // Denied but still askable: the explanation dialog
                                                    // has a single button, is built once, and is reused
                                                    // afterwards. A further denial in the same batch
                                                    // only shows it again when it is hidden.
                                                    if (checkDialog == null) {
                                                        checkDialog = new CommonDialog(AppContext.getInstance().getMainManager().getCurrentActivity());
                                                        checkDialog.setTitle(R.string.fx_string_power_check_title);
                                                        checkDialog.getContentTextView().setText(R.string.fx_string_ad_check_apply);
                                                        checkDialog.getSubContentView().setVisibility(View.GONE);
                                                        checkDialog.getCancelButton().setVisibility(View.GONE);
                                                        checkDialog.getOkButton().setText("确定");
                                                        // Back and outside taps cannot close it; only the OK
                                                        // button does.
                                                        checkDialog.getDialog().setCancelable(false);
                                                        checkDialog.show();
                                                        checkDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // OK only closes the dialog; the permission is not
                                                                // asked again from here.
                                                                checkDialog.dismiss();
                                                            }
                                                        });
                                                    } else {
                                                        if (!checkDialog.isShowing()) {
                                                            checkDialog.show();
                                                        }
                                                    }
                                                } else {
                                                    //拒绝并选中不再问我,手动去设置页面授权
                                                    if (waitingPermission) {
                                                        // Permanently denied: the gate is cleared at once,
                                                        // so the remaining results of this batch skip the
                                                        // settings dialog.
                                                        waitingPermission = false;
                                                        if (settingsDialog == null) {
                                                            settingsDialog = new CommonDialog(AppContext.getInstance().getMainManager().getCurrentActivity());
                                                            settingsDialog.setTitle(R.string.fx_string_power_check_title);
                                                            settingsDialog.getContentTextView().setText(R.string.fx_string_ad_check_apply);
                                                            settingsDialog.getSubContentView().setVisibility(View.GONE);
                                                            // Closing the dialog by any route also clears the
                                                            // gate.
                                                            settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss(DialogInterface dialog) {
                                                                    waitingPermission = false;
                                                                }
                                                            });
                                                            settingsDialog.show();
                                                            settingsDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // OK closes the dialog, then opens the system
                                                                    // settings for this package on the main manager's
                                                                    // current activity.
                                                                    settingsDialog.dismiss();
                                                                    Intent intent = new Intent();
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    // Picks the settings screen by SDK level. From
                                                                    // GINGERBREAD up it uses the standard app-details
                                                                    // action with a package: URI; on FROYO and older it
                                                                    // targets the legacy settings activity with the
                                                                    // package as an extra.
                                                                    if (DeviceConfig.sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
                                                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                                        intent.setData(Uri.fromParts("package", AppContext.getInstance().getMainManager().getCurrentActivity().getPackageName(), null));
                                                                    } else if (DeviceConfig.sdkVersion <= Build.VERSION_CODES.FROYO) {
                                                                        intent.setAction(Intent.ACTION_VIEW);
                                                                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                                                        intent.putExtra("com.android.settings.ApplicationPkgName", AppContext.getInstance().getMainManager().getCurrentActivity().getPackageName());
                                                                    }
                                                                    // Recorded before leaving, so other code can tell
                                                                    // that the user was sent to the permission settings.
                                                                    AppContext.getInstance().getSettings().setOpenedPermissionSettings(true);
                                                                    AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
                                                                }
                                                            });
                                                            // Cancel only closes the dialog; no ad is shown for
                                                            // this creation.
                                                            settingsDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    settingsDialog.dismiss();
                                                                }
                                                            });
                                                        } else {
                                                            if (!settingsDialog.isShowing()) {
                                                                settingsDialog.show();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                // When the main type is not third-party, a fallback type of "301"
                                // still takes the permission path before any ad is shown.
                                if ("301".equals(AppContext.getInstance().getAdConfig().getFallbackAdType())) {
                                    if (EasyPermissions.hasPermissions(activity, PermissionConstants.AD_PERMISSIONS)) {
                                        showAd(currentActivity);
                                    } else {
                                        // This block repeats the request and dialog handling of
                                        // the branch above, with the same dialog fields and the
                                        // same waitingPermission gate.
                                        waitingPermission = true;
                                        RxPermissions rxPermission = new RxPermissions(AppContext.getInstance().getMainManager().getCurrentActivity());
                                        rxPermission.setLogging(false);
                                        rxPermission.requestEach(PermissionConstants.AD_PERMISSIONS).subscribe(new Consumer() {
                                            @Override
                                            public void accept(Object permission) throws Exception {
                                                handlePermission((Permission) permission);
                                            }

                                            public void handlePermission(Permission permissionResult) {
                                                if (permissionResult.granted) {
                                                    //同意权限
                                                } else {
                                                    //拒绝权限
                                                    if (permissionResult.shouldShowRequestPermissionRationale) {
                                                        if (checkDialog == null) {
                                                            checkDialog = new CommonDialog(AppContext.getInstance().getMainManager().getCurrentActivity());
                                                            checkDialog.setTitle(R.string.fx_string_power_check_title);
                                                            checkDialog.getContentTextView().setText(R.string.fx_string_ad_check_apply);
                                                            checkDialog.getSubContentView().setVisibility(View.GONE);
                                                            checkDialog.getCancelButton().setVisibility(View.GONE);
                                                            checkDialog.getOkButton().setText("确定");
                                                            checkDialog.getDialog().setCancelable(false);
                                                            checkDialog.show();
                                                            checkDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    checkDialog.dismiss();
                                                                }
                                                            });
                                                        } else {
                                                            if (!checkDialog.isShowing()) {
                                                                checkDialog.show();
                                                            }
                                                        }
                                                    } else {
                                                        //拒绝并选中不再问我,手动去设置页面授权
                                                        if (waitingPermission) {
                                                            waitingPermission = false;
                                                            if (settingsDialog == null) {
                                                                settingsDialog = new CommonDialog(AppContext.getInstance().getMainManager().getCurrentActivity());
                                                                settingsDialog.setTitle(R.string.fx_string_power_check_title);
                                                                settingsDialog.getContentTextView().setText(R.string.fx_string_ad_check_apply);
                                                                settingsDialog.getSubContentView().setVisibility(View.GONE);
                                                                settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                                    @Override
                                                                    public void onDismiss(DialogInterface dialog) {
                                                                        waitingPermission = false;
                                                                    }
                                                                });
                                                                settingsDialog.show();
                                                                settingsDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        settingsDialog.dismiss();
                                                                        Intent intent = new Intent();
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                        if (DeviceConfig.sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
                                                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                                            intent.setData(Uri.fromParts("package", AppContext.getInstance().getMainManager().getCurrentActivity().getPackageName(), null));
                                                                        } else if (DeviceConfig.sdkVersion <= Build.VERSION_CODES.FROYO) {
                                                                            intent.setAction(Intent.ACTION_VIEW);
                                                                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                                                            intent.putExtra("com.android.settings.ApplicationPkgName", AppContext.getInstance().getMainManager().getCurrentActivity().getPackageName());
                                                                        }
                                                                        AppContext.getInstance().getSettings().setOpenedPermissionSettings(true);
                                                                        AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
                                                                    }
                                                                });
                                                                settingsDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        settingsDialog.dismiss();
                                                                    }
                                                                });
                                                            } else {
                                                                if (!settingsDialog.isShowing()) {
                                                                    settingsDialog.show();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Any other non-empty type goes to showAd, where showAdContent
                                    // later picks the image ad, an immediate close, or the SDK. An
                                    // empty type removes any splash.
                                    if (PathChecker.isNotEmpty(adType)) {
                                        showAd(activity);
                                    } else {
                                        Log.i("splash_ssc_ad", "去除结束824");
                                        dismissAd(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Version tracking for the rate prompt runs on every creation this listener receives,
            // whatever the activity type.
            String versionName = getVersionName(activity);
            String rateLastShowVersion = AppContext.getInstance().getPreferences().getString(PrefKeys.APP_PREFS, "rate_first_open_version", "none");
            // First recorded version: it is only stored, and the counters are left as they are.
            if ("none".equals(rateLastShowVersion)) {
                AppContext.getInstance().getPreferences().putString(PrefKeys.APP_PREFS, "rate_first_open_version", versionName);
            } else {
                // A version change resets every rate key to its default, unless the user once
                // tapped the rate button. This runs before checkRatePrompt below, so that method
                // counts the first open again from 0.
                if (!versionName.equals(rateLastShowVersion)) {
                    AppContext.getInstance().getPreferences().putString(PrefKeys.APP_PREFS, "rate_first_open_version", versionName);
                    if (!AppContext.getInstance().getPreferences().getBoolean(PrefKeys.APP_PREFS, "has_clicked_rateus_button", false)) {
                        //清空rate数据从头开始
                        AppContext.getInstance().getPreferences().putInt(PrefKeys.APP_PREFS, "rate_app_open_times", 0);
                        AppContext.getInstance().getPreferences().putInt(PrefKeys.APP_PREFS, "rate_dialog_popup_times", 0);
                        AppContext.getInstance().getPreferences().putInt(PrefKeys.APP_PREFS, "rate_app_open_times_fromfirst", 0);
                        AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "rate_dialog_no_popup", false);
                        AppContext.getInstance().getPreferences().putString(PrefKeys.APP_PREFS, "rate_dialog_click_later_time", "");
                    }
                }
            }

            // Chooses where the rate check runs. From the reader, it runs when no main activity
            // exists, or when documentOpen was set on the main screen. From MainActivity, it
            // runs only when documentOpen is false.
            if (activity != null && activity instanceof RD_ReadActivity) {
                if (AppContext.getInstance().getMainManager().getCurrentActivity() == null) {
                    checkRatePrompt(activity);
                } else {
                    if (documentOpen) {
                        checkRatePrompt(activity);
                    }
                }
            } else if (activity != null && activity instanceof MainActivity) {
                if (!documentOpen) {
                    checkRatePrompt(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Acts only while a splash exists, the resumed activity is a MainActivity on top of
            // the stack, and the from-reader flag is set; that is, on a return to the main screen
            // from a reader.
            if (splashView != null) {
                if (activity != null && activity instanceof MainActivity) {
                    if (ActivityStack.getInstance().getTopActivity() instanceof MainActivity) {
                        if (AppContext.getInstance().getPreferences().getBoolean(PrefKeys.APP_PREFS, "app_splash_back_from_read", false)) {
                            // The splash must still be attached to the main frame. Only a view
                            // that contains the dot row is taken down through removeSplashView; a
                            // view without that row is left in place.
                            if ((AppContext.getInstance().getMainManager().getMainFrame().getContentView().indexOfChild(splashView)) >= 0) {
                                if (splashView.findViewById(R.id.app_starting_ll_dots) == null) {
                                    String language = activity.getResources().getConfiguration().locale.getLanguage();
                                    String country = activity.getResources().getConfiguration().locale.getCountry();
                                } else {
                                    removeSplashView(activity);
                                }
                            }
                            // The flag is cleared whether or not anything was removed, so this
                            // check runs once per return.
                            AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_splash_back_from_read", false);
                        }
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.i("splash_ssc_ad", "去除结束1049");
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityRestarted(Activity activity) {
            // No ad on restart while the ad config is disabled; currentActivity is not updated in
            // that case either.
            if (!AppContext.getInstance().getAdConfig().isEnabled()) {
                return;
            }
            currentActivity = activity;
            try {
                // A splash that is already present blocks a second one.
                if (splashView == null) {
                    Log.i("splash_ssc_ad", "去除结束940");
                    // The ad type is read fresh on every restart.
                    adType = AppContext.getInstance().getAdConfig().getAdType();
                    boolean canShowAd;
                    // canShowAd requires the activity to be a reader or main activity at the top
                    // of the activity stack, and then ApkUtil.canShowAd. For the third-party type
                    // the ad permissions are also required up front, and no request is made here.
                    if (PathChecker.isNotEmpty(adType) && adTypeThird.equals(adType)) {
                        if (EasyPermissions.hasPermissions(activity, PermissionConstants.AD_PERMISSIONS)) {
                            if (activity != null && activity instanceof RD_ReadActivity && activity == ActivityStack.getInstance().getTopActivity()) {
                                canShowAd = ApkUtil.canShowAd();
                            } else if (activity != null && activity instanceof MainActivity && activity == ActivityStack.getInstance().getTopActivity()) {
                                canShowAd = ApkUtil.canShowAd();
                            } else {
                                canShowAd = false;
                            }
                        } else {
                            canShowAd = false;
                        }
                    } else if (activity != null && activity instanceof RD_ReadActivity && activity == ActivityStack.getInstance().getTopActivity()) {
                        canShowAd = ApkUtil.canShowAd();
                    } else if (activity != null && activity instanceof MainActivity && activity == ActivityStack.getInstance().getTopActivity()) {
                        canShowAd = ApkUtil.canShowAd();
                    } else {
                        canShowAd = false;
                    }
                    // Today's date in yyyy-MM-dd form is stored as the show date before any ad
                    // appears. The image load failure handler and onNoAD blank it again.
                    if (ActivityUtil.isAlive(activity) && canShowAd) {
                        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        AppContext.getInstance().getAdConfig().setShowDate(today);
                        // The ad goes ahead only when it is not suppressed in settings and the
                        // main manager's current module tag is one of the seven tags listed.
                        if (!AppContext.getInstance().getSettings().isAdSuppressed() && (AppContext.getInstance().getMainManager().getCurrentModule().getTag().equals("HM_FOXITACCOUNT") ||
                                AppContext.getInstance().getMainManager().getCurrentModule().getTag().equals("HM_LOCAL")
                                || AppContext.getInstance().getMainManager().getCurrentModule().getTag().equals("HM_APPLICATION")
                                || AppContext.getInstance().getMainManager().getCurrentModule().getTag().equals("HM_WIFI")
                                || AppContext.getInstance().getMainManager().getCurrentModule().getTag().equals("HM_CLOUD")
                                || AppContext.getInstance().getMainManager().getCurrentModule().getTag().equals("HM_RECENT")
                                || AppContext.getInstance().getMainManager().getCurrentModule().getTag().equals("HM_FOXIT_CLOUD"))) {
                            // Same from-reader flag and documentOpen bookkeeping as in
                            // onActivityCreated.
                            if (activity != null && activity instanceof RD_ReadActivity) {
                                if (AppContext.getInstance().getMainManager().getCurrentActivity() != null && AppContext.getInstance().getMainManager().getCurrentActivity() instanceof MainActivity) {
                                    AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_splash_back_from_read", true);
                                } else {
                                    AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_splash_back_from_read", false);
                                }
                            } else if (activity != null && activity instanceof MainActivity) {
                                AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_splash_back_from_read", false);
                            }
                            if (activity != null && activity instanceof MainActivity) {
                                documentOpen = AppContext.getInstance().getReader().hasOpenDocument();
                            }
                            // Only a MainActivity on top and alive gets the ad here; for a reader
                            // restart the block ends after the bookkeeping above. The third-party
                            // type checks permissions again but does not request them.
                            if (activity != null && activity instanceof MainActivity && activity == ActivityStack.getInstance().getTopActivity() && ActivityUtil.isAlive(activity)) {
                                if (PathChecker.isNotEmpty(adType) && adTypeThird.equals(adType)) {
                                    if (EasyPermissions.hasPermissions(activity, PermissionConstants.AD_PERMISSIONS)) {
                                        showAd(activity);
                                    }
                                } else {
                                    showAd(activity);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure on the restart path is logged, and no ad is shown.
                LogUtil.log("Exception", "报错啦6！！！" + getClass() + e.getMessage());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Pager adapter over a fixed list of prebuilt page views. Each view is its own page key: it is
     * added on instantiate and removed on destroy, and nothing is inflated here.
     */
    class SplashPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public SplashPagerAdapter(List<View> pageViews) {
            // Keeps the caller's list object, so changes to that list change the pages the adapter
            // reports.
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is added and returned, which is what isViewFromObject compares.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removal by position finds the same prebuilt view again.
            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the position as text, for example "0" for the first page.
            return position + "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return view == object;
        }
    }

    /**
     * Key and configuration hooks, registered with the main manager only.
     */
    private KeyEventListener keyListener = new KeyEventAdapter() {
        @Override
        public boolean onPrepareOptionsMenu(Activity activity) {
            return false;
        }

        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            // Consumes BACK while the splash is attached to MainActivity's main frame, so neither
            // the guide nor an ad there can be left with the back key. Every other key passes
            // through.
            return keyCode == KeyEvent.KEYCODE_BACK && splashView != null && activity != null && activity instanceof MainActivity && (AppContext.getInstance().getMainManager().getMainFrame().getContentView().indexOfChild(splashView)) >= 0;
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onUserInteraction(Activity activity) {
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            // Relayouts the guide on pad rotation. The splash must be in the main frame and the
            // first-open flag still true.
            if (activity != null) {
                int splashIndex = -1;
                if (splashView != null) {
                    if (activity instanceof MainActivity) {
                        // Only a MainActivity can find the splash here; for any other activity
                        // splashIndex stays -1 and nothing happens.
                        splashIndex = AppContext.getInstance().getMainManager().getMainFrame().getContentView().indexOfChild(splashView);
                    }
                    if (splashIndex >= 0) {
                        if (AppContext.getInstance().getPreferences().getBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", true)) {
                            if (AppContext.getInstance().getDisplay().isPad()) {
                                // Both orientations call the same method, which reads the current
                                // orientation itself. An undefined orientation leaves the layouts
                                // as they are.
                                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    adjustPageLayouts(activity);
                                } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    adjustPageLayouts(activity);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onLanguageChanged(Activity activity) {
        }
    };

    /**
     * Builds the guide. It picks drawables and strings for the variant, inflates one view per
     * page, wires the pager and dots, and applies sizes. Then it hides the main bars and adds the
     * guide to the main frame. Each call replaces the arrays and pageViews with new objects.
     */
    public void setupSplashViews(Activity activity) {
        if (AppContext.getInstance().getDisplay().isPad()) {
            dotDrawableIds = new int[]{
                    R.drawable._30700_splash_pad_p_page_selected,
                    R.drawable._30700_splash_pad_p_page_point
            };
        } else {
            dotDrawableIds = new int[]{
                    R.drawable._30700_splash_phone_page_selected,
                    R.drawable._30700_splash_phone_page_point
            };
        }
        // DeviceConfig.isCpdf selects the agreement variant. The first two pages are the same in
        // both variants, but the last image, title and content differ, and the last page gets a
        // layout with accept and skip buttons.
        if (DeviceConfig.isCpdf) {
            phonePageImages = new int[]{
                    R.drawable._30700_splash_phone_page1,
                    R.drawable._30700_splash_phone_page2,
                    R.drawable._50000_splash_phone_pagelast
            };
            padPortraitPageImages = new int[]{
                    R.drawable._30700_splash_pad_p_page1,
                    R.drawable._30700_splash_pad_p_page2,
                    R.drawable._50000_splash_pad_p_pagelast
            };
            padLandscapePageImages = new int[]{
                    R.drawable._30700_splash_pad_l_page1,
                    R.drawable._30700_splash_pad_l_page2,
                    R.drawable._50000_splash_pad_l_pagelast
            };
            pageTitleIds = new int[]{
                    R.string.splash_vp_item_first_title,
                    R.string.splash_vp_item_second_title,
                    R.string.splash_vp_item_last_title3
            };
            pageContentIds = new int[]{
                    R.string.splash_vp_item_first_content,
                    R.string.splash_vp_item_second_content,
                    R.string.setting_cpdf_collect_policy
            };
        } else {
            phonePageImages = new int[]{
                    R.drawable._30700_splash_phone_page1,
                    R.drawable._30700_splash_phone_page2,
                    R.drawable._30700_splash_phone_pagelast
            };
            padPortraitPageImages = new int[]{
                    R.drawable._30700_splash_pad_p_page1,
                    R.drawable._30700_splash_pad_p_page2,
                    R.drawable._30700_splash_pad_p_pagelast
            };
            padLandscapePageImages = new int[]{
                    R.drawable._30700_splash_pad_l_page1,
                    R.drawable._30700_splash_pad_l_page2,
                    R.drawable._30700_splash_pad_p_pagelast
            };
            pageTitleIds = new int[]{
                    R.string.splash_vp_item_first_title,
                    R.string.splash_vp_item_second_title,
                    R.string.splash_vp_item_last_title
            };
            pageContentIds = new int[]{
                    R.string.splash_vp_item_first_content,
                    R.string.splash_vp_item_second_content,
                    R.string.splash_vp_item_last_content
            };
        }
        // A fresh list per call. Pages are built for i from 0 to phonePageImages.length - 1, which
        // is three pages, and only the last index gets a last-page layout.
        pageViews = new ArrayList<View>();
        pageViews.clear();
        for (int i = 0; i < phonePageImages.length; i++) {
            View pageView;
            // Only the final page differs; all earlier pages use the shared first-page layout,
            // which adjustPageLayouts fills in later.
            if (i == phonePageImages.length - 1) {
                if (DeviceConfig.isCpdf) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // Agreement last page: accept and skip buttons plus convert and share toggles.
                    // No collect icon is looked up in this layout.
                    pageView = inflater.inflate(R.layout._50000_starting_vp_item_last, null, false);

                    final TextView acceptText = (TextView) pageView.findViewById(R.id.splash_vp_item_last_accept);
                    final TextView skipText = (TextView) pageView.findViewById(R.id.splash_vp_item_last_skip);

                    final LinearLayout convertLl = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_last_ll_check_convert);
                    checkConvertIcon = (ImageView) pageView.findViewById(R.id.starting_vp_item_last_iv_check_convert);
                    checkShareIcon = (ImageView) pageView.findViewById(R.id.starting_vp_item_last_iv_check_share);
                    TextView shareText = (TextView) pageView.findViewById(R.id.starting_vp_item_last_tv_check_share);
                    // Both toggles start on each time this page is built, matching the icons set
                    // right after.
                    convertChecked = true;
                    shareChecked = true;//默认为打开
                    setCheckIcon(checkConvertIcon, convertChecked);
                    setCheckIcon(checkShareIcon, shareChecked);
                    //点击接受隐私政策
                    acceptText.setOnClickListener(new OnClickListener() {
                        // Accept saves the toggles and ends first-open mode. It then queues
                        // removeSplashView on the main handler, so the removal runs after this
                        // click callback has returned.
                        public void onClick(View v) {
                            saveAgreementChoices();
                            AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", false);
                            AppContext.getInstance().getThreadManager().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs later on the main thread, with the activity that was
                                    // passed to setupSplashViews.
                                    removeSplashView(activity);
                                }
                            });
                        }
                    });
                    //点击跳过隐私政策
                    skipText.setOnClickListener(new OnClickListener() {
                        // Skip saves the same choices and flag as accept, but removes the guide
                        // directly inside the click.
                        public void onClick(View v) {
                            saveAgreementChoices();
                            AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", false);
                            removeSplashView(activity);
                        }
                    });
                    // Tapping the convert row flips the flag and redraws its icon;
                    // saveAgreementChoices reads the flag only when the guide is left.
                    convertLl.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (convertChecked) {
                                convertChecked = false;
                            } else {
                                convertChecked = true;
                            }
                            setCheckIcon(checkConvertIcon, convertChecked);
                        }
                    });
                    OnClickListener shareListener = new OnClickListener() {
                        public void onClick(View v) {
                            if (shareChecked) {
                                shareChecked = false;
                            } else {
                                shareChecked = true;
                            }
                            setCheckIcon(checkShareIcon, shareChecked);
                        }
                    };
                    // The share toggle answers taps on both the icon and its text; the text
                    // listener is attached a few lines below.
                    checkShareIcon.setOnClickListener(shareListener);
                    OnClickListener collectListener = new OnClickListener() {
                        public void onClick(View v) {
                            if (collectChecked) {
                                collectChecked = false;
                            } else {
                                collectChecked = true;
                            }
                            setCheckIcon(checkCollectIcon, collectChecked);
                        }
                    };
                    // 该布局中没有收集勾选框
                    if (checkCollectIcon != null) {
                        // In this branch checkCollectIcon is not looked up, so it holds whatever
                        // an earlier non-isCpdf build left, or null. The listener is attached only
                        // when it is set.
                        checkCollectIcon.setOnClickListener(collectListener);
                    }
                    shareText.setOnClickListener(shareListener);
                } else {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // Non-agreement last page: share and collect toggles plus an enter button,
                    // with no convert choice.
                    pageView = inflater.inflate(R.layout._30700_starting_vp_item_last, null, false);
                    TextView enterText = (TextView) pageView.findViewById(R.id.starting_vp_item_last_tv_in);
                    LinearLayout checkLl = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_last_ll_check);
                    LinearLayout collectLl = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_last_c_ll_check);
                    // This layout supplies both the share and the collect icon to the shared
                    // fields.
                    checkShareIcon = (ImageView) pageView.findViewById(R.id.starting_vp_item_last_iv_check);
                    checkCollectIcon = (ImageView) pageView.findViewById(R.id.starting_vp_item_last_c_iv_check);
                    // Share starts on for each build, while collectChecked keeps its current
                    // value, which is true by default.
                    shareChecked = true;//默认为打开
                    setCheckIcon(checkShareIcon, shareChecked);
                    setCheckIcon(checkCollectIcon, collectChecked);
                    enterText.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // Share on turns tracking on and starts statistics; off turns them
                            // off. Collect sets the data collection level: 3 when checked, else 1.
                            if (shareChecked) {
                                AppContext.getInstance().getSettings().setTracking(true);
                                Statistics.enable();
                            } else {
                                AppContext.getInstance().getSettings().setTracking(false);
                                Statistics.disable();
                            }
                            AppContext.getInstance().getSettings().setCollectType(collectChecked ? 3 : 1);
                            // First-open mode ends before the guide is removed, so the next
                            // MainActivity creation takes the ad path.
                            AppContext.getInstance().getPreferences().putBoolean(PrefKeys.APP_PREFS, "app_first_open_starting", false);
                            removeSplashView(activity);
                        }
                    });
                    // Each row flips its flag and icon; the values are applied only when the enter
                    // button is pressed.
                    checkLl.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shareChecked) {
                                shareChecked = false;
                            } else {
                                shareChecked = true;
                            }
                            setCheckIcon(checkShareIcon, shareChecked);
                        }
                    });
                    collectLl.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (collectChecked) {
                                collectChecked = false;
                            } else {
                                collectChecked = true;
                            }
                            setCheckIcon(checkCollectIcon, collectChecked);
                        }
                    });
                }
            } else {
                LayoutInflater inflater = LayoutInflater.from(activity);
                pageView = inflater.inflate(R.layout._30700_starting_vp_item_first, null, false);
            }
            // Pages are added in index order, so pageViews.get(i) matches entry i of every id
            // array.
            pageViews.add(pageView);
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The container layout holding the pager and the dot row. It becomes splashView, the view
        // that removeSplashView and the key and configuration hooks look for.
        splashView = inflater.inflate(R.layout._30700_activity_starting, null, false);

        // Both views come from the container. dotsLayout must be found here for
        // adjustButtonMargins and the dot loop below.
        dotsLayout = (LinearLayout) splashView.findViewById(R.id.app_starting_ll_dots);
        viewPager = (ViewPager) splashView.findViewById(R.id.app_starting_vp);
        pagerAdapter = new SplashPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Keeps currentPage and the dots in step with swipes: the dot at the selected index gets
        // drawable 0 and every other dot drawable 1. Example: selecting the third of three pages
        // gives plain, plain, selected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                currentPage = index;
                if (dotsLayout != null && dotsLayout.getChildCount() > 0) {
                    for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                        ImageView dot = (ImageView) dotsLayout.getChildAt(i);
                        if (i == index) {
                            dot.setImageResource(dotDrawableIds[0]);
                        } else {
                            dot.setImageResource(dotDrawableIds[1]);
                        }
                    }
                }
            }
        });

        // Must run after dotsLayout is assigned, because it ends in adjustButtonMargins, which
        // changes the dot row's layout params.
        adjustPageLayouts(activity);

        // Each dot's tag stores its index for the tap handler; the number of dots comes from the
        // inflated layout, not from pageViews.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) dotsLayout.getChildAt(i);
            dot.setTag(i);
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Integer stored by dot.setTag in the setup loop gives the tapped index.
                    int tappedIndex = (Integer) v.getTag();
                    // A tap on the selected dot does nothing. Otherwise the dots are redrawn,
                    // currentPage is set, and the pager moves, which also calls onPageSelected
                    // with the same index.
                    if (currentPage != tappedIndex) {
                        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                            ImageView dot = (ImageView) dotsLayout.getChildAt(i);
                            if (i == tappedIndex) {
                                dot.setImageResource(dotDrawableIds[0]);
                            } else {
                                dot.setImageResource(dotDrawableIds[1]);
                            }
                        }
                        currentPage = tappedIndex;
                        viewPager.setCurrentItem(tappedIndex);
                    }
                }
            });

            // Initial state: the first dot is selected, matching the pager's starting page 0.
            if (i == 0) {
                dot.setImageResource(dotDrawableIds[0]);
            } else {
                dot.setImageResource(dotDrawableIds[1]);
            }

        }
        // The bars are hidden before the guide is added; removeSplashView shows them again.
        AppContext.getInstance().getMainManager().getMainFrame().setBarsVisible(false);
        // Added on top of the main frame's content view, where onKeyDown, onConfigurationChanged
        // and onActivityResumed look for it.
        AppContext.getInstance().getMainManager().getMainFrame().getContentView().addView(splashView);
    }

    /**
     * Inflates the ad layout, attaches it, and then acts on account state. A logged-out user gets
     * the ad content at once, a logged-in non-VIP waits for verifyVip, and a known VIP has the
     * just-added view removed again.
     */
    public void showAd(final Activity activity) {
        // Fullscreen is set first. The ending paths clear it: the countdown end, the skip
        // handlers, and dismissAd.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (AppContext.getInstance().getDisplay().isPad()) {
            // The pad and phone ad layouts must both provide every id looked up below.
            splashView = inflater.inflate(R.layout._30500_ad_activity_main_pad_land, null, false);
        } else {
            splashView = inflater.inflate(R.layout._30500_ad_activity_main_land, null, false);
        }
        // Clickable, so taps on the ad area are taken by the splash rather than by the views under
        // it.
        splashView.setClickable(true);
        fullscreenContainer = (ViewGroup) splashView.findViewById(R.id.fullscreen_view);
        RelativeLayout mainAdLayout = (RelativeLayout) splashView.findViewById(R.id._30500_ad_activity_main_layout);
        vipIcon = (ImageView) splashView.findViewById(R.id._30500_ad_activity_main_vip_tv);
        adContainer = (LinearLayout) splashView.findViewById(R.id.ll_ad_view);
        String accountId = AppContext.getInstance().getAccount().getUserId();
        // The VIP badge shows only for a logged-in account whose numeric id is below 100000000. A
        // logged-out account or an empty id hides it.
        if (!AppContext.getInstance().getAccount().isLoggedOut() && PathChecker.isNotEmpty(accountId)) {
            if (Integer.valueOf(accountId) < 100000000) {
                LogUtil.log("fx_cloud", "是企业帐号");
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
        }
        adTimeText = (TextView) splashView.findViewById(R.id.tv_ad_time);
        // The ad goes into the reader's doc viewer only when the given activity is a reader at the
        // top of the stack; otherwise it goes into the main frame. dismissAd checks both
        // containers.
        if (activity != null && activity instanceof RD_ReadActivity && activity == ActivityStack.getInstance().getTopActivity()) {
            AppContext.getInstance().getReader().getDocViewer().hideBars();
            AppContext.getInstance().getReader().getDocViewer().getContentView().addView(splashView);
        } else {
            AppContext.getInstance().getMainManager().getMainFrame().setBarsVisible(false);
            AppContext.getInstance().getMainManager().getMainFrame().getContentView().addView(splashView);
        }
        if (AppContext.getInstance().getAccount().isLoggedOut()) {
            showAdContent(activity);
        } else {
            if (!AppContext.getInstance().getAccount().isVip()) {
                LogUtil.log("ssc_vip", "不是vip");
                verifyVip();
            } else {
                Log.i("splash_ssc_ad", "去除结束1427");
                dismissAd(false);
                LogUtil.log("ssc_vip", "是vip");
            }
        }
    }

    /**
     * Fills the attached ad view according to the configured type. Type "100" draws the image ad
     * and starts the countdown, "301" builds the SDK splash, and "201" or an unknown type closes
     * the splash at once. An exception closes it without marking the ad finished.
     */
    private void showAdContent(final Activity activity) {
        Log.i("splash_ssc_ad", "++++++++++++++++++++执行广告需要执行几次++++++++++++++++++++");
        try {
            // The timer of an earlier call is stopped, so its thread ends whatever that ad's type.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            // A new Timer on each call; it is scheduled only in the "100" branch below.
            countdownTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public synchronized void run() {
                    // The TimerTask runs on the timer thread, so the view work is handed to the UI
                    // thread, and countdownSeconds only changes there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        synchronized public void run() {
                            countdownSeconds--;
                            adTimeText.setText("VIP去广告");
                            // Starting at 6, with the first run 500 ms after scheduling, the ticks
                            // leave 5, 4, 3, 2, 1, 0. The sixth tick, about 5.5 s in, ends the ad
                            // with markFinished true.
                            if (countdownSeconds == 0) {
                                countdownTimer.cancel();
                                countdownSeconds = 6;
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                Log.i("splash_ssc_ad", "去除结束1453");
                                dismissAd(true);
                            }
                        }
                    });
                }
            };
            // The skip text shows a fixed label rather than a number; the count lives only in
            // countdownSeconds.
            adTimeText.setText("VIP去广告");
            // An empty click listener makes the VIP icon take its own taps, so nothing else
            // happens when it is tapped.
            vipIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The ad fields are reloaded from config each time, which also replaces any
            // adTargetUrl rewritten by an earlier click.
            adType = AppContext.getInstance().getAdConfig().getAdType();
            adImageUrl = AppContext.getInstance().getAdConfig().getImageUrl();
            adTargetUrl = AppContext.getInstance().getAdConfig().getTargetUrl();
            adJumpType = AppContext.getInstance().getAdConfig().getJumpType();
            adJumpPackage = AppContext.getInstance().getAdConfig().getJumpPackage();
            if (PathChecker.isNotEmpty(adType) && adTypeFoxit.equals(adType)) {
                // Tapping the skip row stops the countdown, then, for a live activity and not a
                // fast double tap, logs the tap and closes the ad unfinished. A logged-out user is
                // then sent to the VIP login, and a logged-in non-VIP to the VIP page.
                adContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countdownTimer.cancel();
                        countdownSeconds = 6;
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        if (ActivityUtil.isAlive(activity) && !ClickUtil.isFastDoubleClick()) {
                            Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "AD_VIPSKIP_CLICK");
                            Log.i("splash_ssc_ad", "去除结束1502");
                            dismissAd(false);
                            if (AppContext.getInstance().getAccount().isLoggedOut()) {
                                openVipLogin(activity);
                            } else if (!AppContext.getInstance().getAccount().isVip()) {
                                openVipWebPage(activity);
                            }

                        }
                    }
                });

                // A fresh full-size ImageView replaces whatever the container held; FIT_XY
                // stretches the image to fill it.
                adImageView = new ImageView(activity);
                adImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                fullscreenContainer.removeAllViews();
                LinearLayout.LayoutParams adImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                fullscreenContainer.addView(adImageView, adImageParams);

                // An empty URL skips the load; the countdown below is scheduled either way.
                if (!PathChecker.isEmpty(adImageUrl)) {
                    Glide.with(activity).load(adImageUrl).into(new GlideDrawableImageViewTarget(adImageView) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed load blanks the show date stored in onActivityRestarted;
                            // the countdown keeps running.
                            AppContext.getInstance().getAdConfig().setShowDate("");
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                            // The super call puts the drawable into adImageView. The click handler
                            // is attached only after that, so taps before the image arrives have
                            // no jump.
                            super.onResourceReady(resource, transition);

                            Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "AD_MINE_SHOW");
                            //广告图片点击跳转
                            adImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every tap logs a click event before the jump.
                                    Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "AD_MINE_CLICK");

                                    LogUtil.log("fx_ssc", "广告跳转的类型：+++++++" + adJumpType);
                                    // adJumpType chooses the target: "0" an in-app web view, "1"
                                    // an installed app chosen by adJumpPackage or else the
                                    // browser, and "2" any app that handles the URL. Other values
                                    // do nothing. Each launch runs on a new thread, and an
                                    // exception inside run() stays on that thread and does not
                                    // reach the surrounding catch.
                                    if ("0".equals(adJumpType)) {
                                        //直接跳转到网页
                                        try {
                                            new Thread() {
                                                public void run() {
                                                    // A target containing the VIP path opens the VIP web
                                                    // view with WEBVIEW_SHOW_HEAD set; any other URL
                                                    // opens the other in-app web view activity.
                                                    if (adTargetUrl.contains("wap.reader.example/vip")) {
                                                        Intent intent = new Intent(activity, WebViewVipActivity.class);
                                                        intent.putExtra("UMENG_URL", adTargetUrl);
                                                        intent.putExtra("WEBVIEW_SHOW_HEAD", true);
                                                        activity.startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent(activity, WebviewTaoBaoActivity.class);
                                                        intent.putExtra("TAOBAO_URL", adTargetUrl);
                                                        activity.startActivity(intent);
                                                    }
                                                }
                                            }.start();
                                        } catch (Exception e) {
                                            LogUtil.log("Exception", "报错啦8！！！" + getClass() + e.getMessage());
                                            e.printStackTrace();
                                        }

                                    } else if ("1".equals(adJumpType)) {
                                        //跳转到商品的具体页面
                                        if (AppInstallUtil.isInstalled(activity, "com.taobao.taobao") && "taobao".equals(adJumpPackage)) {
                                            try {
                                                new Thread() {
                                                    public void run() {
                                                        // This branch needs the app installed and
                                                        // adJumpPackage naming it. The app is launched first
                                                        // through its launcher intent. With a positive
                                                        // version code, the thread then waits until
                                                        // AppInstallUtil reports the app visible or the user
                                                        // present, and only then opens the item.
                                                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        activity.startActivity(intent);
                                                        int version = AppInstallUtil.getVersionCode(activity, "com.taobao.taobao");
                                                        // A version code above 0 leads to the deep link;
                                                        // otherwise the web view is used instead.
                                                        if (version > 0) {
                                                            boolean isTaobaoVisible = AppInstallUtil.isAppVisible(activity, "com.taobao.taobao");
                                                            boolean isTaobaoUsersPresent = AppInstallUtil.isUserPresent(activity, version);
                                                            if (!isTaobaoVisible && !isTaobaoUsersPresent) {
                                                                //一直轮询直到淘宝启动
                                                                while (!isTaobaoVisible && !isTaobaoUsersPresent) {
                                                                    isTaobaoVisible = AppInstallUtil.isAppVisible(activity, "com.taobao.taobao");
                                                                    isTaobaoUsersPresent = AppInstallUtil.isUserPresent(activity, version);
                                                                }
                                                                try {
                                                                    // After the wait, 2 s more when the loop ran, then 1
                                                                    // s in every case, so the item intent comes at least
                                                                    // 1 s after the launch.
                                                                    Thread.sleep(2000);
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            try {
                                                                Thread.sleep(1000);
                                                            } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                            }
                                                            Intent intent_taobao = new Intent();
                                                            if (adTargetUrl.contains("http://")) {
                                                                adTargetUrl = adTargetUrl.replace("http://", "taobao://");
                                                            } else {
                                                                adTargetUrl = adTargetUrl.replace("https://", "taobao://");
                                                            }
                                                            //进入到淘宝的详情页面
                                                            intent_taobao.setData(Uri.parse(adTargetUrl));
                                                            activity.startActivity(intent_taobao);
                                                        } else {
                                                            //跳到webView网页广告
                                                            if (PathChecker.isNotEmpty(adTargetUrl) && (adTargetUrl.contains("http:") || adTargetUrl.contains("https:"))) {
                                                                Intent intent_taobao = new Intent(activity, WebviewTaoBaoActivity.class);
                                                                intent_taobao.putExtra("TAOBAO_URL", adTargetUrl);
                                                                activity.startActivity(intent_taobao);
                                                            }
                                                        }
                                                    }
                                                }.start();

                                            } catch (Exception e) {
                                                LogUtil.log("Exception", "报错啦9！！！" + getClass() + e.getMessage());
                                                e.printStackTrace();
                                            }

                                        } else if (AppInstallUtil.isInstalled(activity, "com.jingdong.app.mall") && "jd".equals(adJumpPackage)) {
                                            try {
                                                new Thread() {
                                                    public void run() {
                                                        // Opens the web URL with a plain VIEW intent and
                                                        // leaves the choice of handler to the system.
                                                        if (PathChecker.isNotEmpty(adTargetUrl) && (adTargetUrl.contains("http:") || adTargetUrl.contains("https:"))) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(Intent.ACTION_VIEW);
                                                            Uri content_url = Uri.parse(adTargetUrl);
                                                            intent.setData(content_url);
                                                            activity.startActivity(intent);
                                                        }
                                                    }
                                                }.start();

                                            } catch (Exception e) {
                                                LogUtil.log("Exception", "报错啦10！！！" + getClass() + e.getMessage());
                                                e.printStackTrace();
                                            }

                                        } else if (AppInstallUtil.isInstalled(activity, "com.tmall.wireless") && "tmall".equals(adJumpPackage) && adTargetUrl.contains("&id=")) {
                                            //从id后面拆分
                                            try {
                                                // This branch needs the app installed, adJumpPackage
                                                // naming it, and "&id=" present in the URL. The item
                                                // id is cut out and placed into the app's URI
                                                // template.
                                                new Thread() {
                                                    public void run() {
                                                        // idAfter is everything after the first "&id=", with
                                                        // "&" added. The id is cut at the next "&". Example:
                                                        // "...&id=123&sku=9" and "...&id=123" give "123".
                                                        // When the id is empty, indexOf is not above 0 and
                                                        // nothing is launched.
                                                        String idBefore = adTargetUrl.split("&id=")[0];//拆分之前的字符串
                                                        // The limit of 2 keeps everything after the first
                                                        // "&id=" as one piece, even if "&id=" appears again
                                                        // later.
                                                        String idAfter = adTargetUrl.split("&id=", 2)[1] + "&";//拆分之后的字符串
                                                        if (idAfter.indexOf("&") > 0) {
                                                            //天猫客户端只识别数字，防止给的id后面跟着其他参数，要截取掉
                                                            adTargetUrl = idAfter.substring(0, idAfter.indexOf("&"));//只截取id的值替换给url
                                                            // The template is fixed, with only the id inserted.
                                                            // The result replaces adTargetUrl in the field and
                                                            // is opened with a VIEW intent.
                                                            adTargetUrl = "tmall://tmallclient/?{\"action\":\"item:id=" + adTargetUrl + "}";
                                                            Intent intent = new Intent();
                                                            intent.setAction(Intent.ACTION_VIEW);
                                                            Uri content_url = Uri.parse(adTargetUrl);
                                                            intent.setData(content_url);
                                                            activity.startActivity(intent);
                                                        }
                                                    }
                                                }.start();

                                            } catch (Exception e) {
                                                LogUtil.log("Exception", "报错啦11！！！" + getClass() + e.getMessage());
                                                e.printStackTrace();
                                            }

                                        } else {
                                            //直接跳转到网页
                                            try {
                                                new Thread() {
                                                    public void run() {
                                                        // Fallback for a missing app or a non-matching
                                                        // package: the URL opens with a VIEW intent when it
                                                        // contains http: or https:, and otherwise nothing
                                                        // happens.
                                                        if (PathChecker.isNotEmpty(adTargetUrl) && (adTargetUrl.contains("http:") || adTargetUrl.contains("https:"))) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(Intent.ACTION_VIEW);
                                                            Uri content_url = Uri.parse(adTargetUrl);
                                                            intent.setData(content_url);
                                                            activity.startActivity(intent);
                                                        }
                                                    }
                                                }.start();

                                            } catch (Exception e) {
                                                LogUtil.log("Exception", "报错啦12！！！" + getClass() + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }


                                    } else if ("2".equals(adJumpType)) {
                                        //直接跳转到网页
                                        try {
                                            new Thread() {
                                                public void run() {
                                                    // Same VIEW intent as the fallback above, without
                                                    // checking for any installed app.
                                                    if (PathChecker.isNotEmpty(adTargetUrl) && (adTargetUrl.contains("http:") || adTargetUrl.contains("https:"))) {
                                                        Intent intent = new Intent();
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        Uri content_url = Uri.parse(adTargetUrl);
                                                        intent.setData(content_url);
                                                        activity.startActivity(intent);
                                                    }
                                                }
                                            }.start();

                                        } catch (Exception e) {
                                            LogUtil.log("Exception", "报错啦13！！！" + getClass() + e.getMessage());
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            });
                        }


                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }

                // The skip row is hidden for a logged-in VIP with a user id and visible otherwise.
                if (!AppContext.getInstance().getAccount().isLoggedOut() && PathChecker.isNotEmpty(AppContext.getInstance().getAccount().getUserId())) {
                    if (AppContext.getInstance().getAccount().isVip()) {
                        adContainer.setVisibility(View.INVISIBLE);
                    } else {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    adContainer.setVisibility(View.VISIBLE);
                }

                // Reset before scheduling: the first tick comes after 500 ms, then one every 1000
                // ms.
                countdownSeconds = 6;
                countdownTimer.schedule(timerTask, 500, 1000);

            } else if (PathChecker.isNotEmpty(adType) && adTypeSkip.equals(adType)) {
                // Type "201" closes at once with markFinished true, so it counts as a finished ad.
                Log.i("splash_ssc_ad", "去除结束1714");
                dismissAd(true);
            } else if (PathChecker.isNotEmpty(adType) && adTypeThird.equals(adType)) {
                // One distribution channel, matched by its channel string, never gets the SDK ad;
                // the splash is closed as finished.
                if ("huawei".equals(AppContext.getInstance().getChannel(AppContext.getInstance().getContext()))) {
                    //华为渠道不显示腾讯广告
                    Log.i("splash_ssc_ad", "去除结束1768");
                    dismissAd(true);
                } else {
                    // Without ad permissions nothing is built in this branch.
                    if (EasyPermissions.hasPermissions(activity, PermissionConstants.AD_PERMISSIONS)) {
                        try {
                            // The container is emptied for the SDK, and adTimeText takes focus
                            // because it serves as the SDK's skip view.
                            fullscreenContainer.removeAllViews();
                            adTimeText.requestFocus();
                            // Touching the skip text stops the local timer and clears fullscreen.
                            // For a live activity it closes the ad unfinished and opens VIP login
                            // or the VIP page. A fast second touch returns true and consumes the
                            // event; otherwise false lets the touch reach the view's normal
                            // handling.
                            adTimeText.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    countdownTimer.cancel();
                                    countdownSeconds = 6;
                                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    if (ActivityUtil.isAlive(activity)) {
                                        if (ClickUtil.isFastDoubleClick()) {
                                            return true;
                                        }
                                        Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "TECENTAD_SKIP_CLICK");
                                        Log.i("splash_ssc_ad", "去除结束1734");
                                        dismissAd(false);
                                        if (AppContext.getInstance().getAccount().isLoggedOut()) {
                                            openVipLogin(activity);
                                        } else if (!AppContext.getInstance().getAccount().isVip()) {
                                            openVipWebPage(activity);
                                        }
                                    }

                                    return false;
                                }
                            });

                            // Same skip-row visibility rule as for the image ad.
                            if (!AppContext.getInstance().getAccount().isLoggedOut() && PathChecker.isNotEmpty(AppContext.getInstance().getAccount().getUserId())) {
                                if (AppContext.getInstance().getAccount().isVip()) {
                                    adContainer.setVisibility(View.INVISIBLE);
                                } else {
                                    adContainer.setVisibility(View.VISIBLE);
                                }
                            } else {
                                adContainer.setVisibility(View.VISIBLE);
                            }
                            // Passes this module as the SDK listener, so onADDismissed, onNoAD,
                            // onADClicked and onADTick below close the splash. The container and
                            // skip view come from the attached ad layout.
                            tencentSplashAd = new SplashAD(activity, fullscreenContainer, adTimeText, "YOUR_TENCENT_APP_ID", "YOUR_TENCENT_POS_ID", this, 2000);
                        } catch (Exception e) {
                            LogUtil.log("Exception", "报错啦14！！！" + getClass() + e.getMessage());
                            Log.i("splash_ssc_ad", "去除结束1763");
                            // A failure while building the SDK ad closes the splash as finished,
                            // unlike the outer catch, which leaves it unfinished.
                            dismissAd(true);
                        }
                    }
                }

            } else {
                Log.i("splash_ssc_ad", "去除结束1773");
                // An empty or unrecognised type closes the splash as finished.
                dismissAd(true);
            }
        } catch (Exception e) {
            // Any exception while filling the ad closes the splash without marking the ad
            // finished.
            LogUtil.log("Exception", "报错啦15！！！" + getClass() + e.getMessage());
            Log.i("splash_ssc_ad", "去除结束1778");
            dismissAd(false);
        }
    }

    /**
     * Applies the agreement page toggles to settings. convertChecked goes to setConvertToCpdf.
     * shareChecked turns tracking and statistics on with collect type 3, or off with collect type
     * 1. collectChecked is not read here.
     */
    private void saveAgreementChoices() {
        if (convertChecked) {
            //做转换的在线功能
            AppContext.getInstance().getSettings().setConvertToCpdf(true);
        } else {
            //做转换的本地功能
            AppContext.getInstance().getSettings().setConvertToCpdf(false);
        }
        if (shareChecked) {
            AppContext.getInstance().getSettings().setTracking(true);
            AppContext.getInstance().getSettings().setCollectType(3);
            Statistics.enable();
        } else {
            AppContext.getInstance().getSettings().setTracking(false);
            AppContext.getInstance().getSettings().setCollectType(1);
            Statistics.disable();
        }
    }

    /**
     * Sets one of four drawables, by pad or phone and by checked state. Callers flip their flag
     * first and then call this so the icon matches.
     */
    private void setCheckIcon(ImageView checkIcon, boolean checked) {
        if (AppContext.getInstance().getDisplay().isPad()) {
            if (checked) {
                checkIcon.setImageResource(AppResource.resolveId(AppResource.R2.drawable, "_30700_splash_checkbox_pad_checked", R.drawable._30700_splash_checkbox_pad_checked));
            } else {
                checkIcon.setImageResource(AppResource.resolveId(AppResource.R2.drawable, "_30700_splash_checkbox_pad_checked", R.drawable._30700_splash_checkbox_pad));
            }
        } else {
            if (checked) {
                checkIcon.setImageResource(AppResource.resolveId(AppResource.R2.drawable, "_30700_splash_checkbox_pad_checked", R.drawable._30700_splash_checkbox_phone_checked));
            } else {
                checkIcon.setImageResource(AppResource.resolveId(AppResource.R2.drawable, "_30700_splash_checkbox_pad_checked", R.drawable._30700_splash_checkbox_phone));
            }
        }
    }

    //调整启动页指示点布局
    private void adjustButtonMargins(Activity activity) {
        // Pad portrait centres the dots with dp2px(25) bottom padding. Pad landscape moves them
        // right with a dp2px(27) right margin and dp2px(19) padding. Phones centre them with
        // dp2px(19) padding. A pad in an undefined orientation keeps the old gravity and margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dotsLayout.getLayoutParams();
        int dotSpacing = AppContext.getInstance().getDisplay().dp2px(3);

        boolean isPad = AppContext.getInstance().getDisplay().isPad();
        if (isPad) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                dotsLayout.setGravity(Gravity.CENTER);
                layoutParams.rightMargin = AppContext.getInstance().getDisplay().dp2px(0);
                dotsLayout.setPadding(0, 0, 0, AppContext.getInstance().getDisplay().dp2px(25));
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dotsLayout.setGravity(Gravity.RIGHT);
                layoutParams.rightMargin = AppContext.getInstance().getDisplay().dp2px(27);
                dotsLayout.setPadding(0, 0, 0, AppContext.getInstance().getDisplay().dp2px(19));
            }
            dotSpacing = AppContext.getInstance().getDisplay().dp2px(5);
        } else {
            dotsLayout.setGravity(Gravity.CENTER);
            layoutParams.rightMargin = AppContext.getInstance().getDisplay().dp2px(0);
            dotsLayout.setPadding(0, 0, 0, AppContext.getInstance().getDisplay().dp2px(19));
            dotSpacing = AppContext.getInstance().getDisplay().dp2px(3);
        }
        dotsLayout.setLayoutParams(layoutParams);

        // Spacing goes on the left of every dot except the first, so three dots get two gaps:
        // dp2px(3) on phones and dp2px(5) on pads.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            if (i > 0) {
                ImageView dot = (ImageView) dotsLayout.getChildAt(i);
                LinearLayout.LayoutParams dotParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
                dotParams.leftMargin = dotSpacing;
                dot.setLayoutParams(dotParams);
            }
        }
    }

    //调整启动页面相关布局
    private void adjustPageLayouts(Activity activity) {
        // Applies sizes, margins, texts and images to each page for the device class and current
        // orientation, with the same last-page test as setupSplashViews. onConfigurationChanged
        // calls it again on pad rotation.
        for (int i = 0; i < phonePageImages.length; i++) {
            View pageView = pageViews.get(i);
            ImageView picView;

            if (i == phonePageImages.length - 1) {
                // This isCpdf test must match the one in setupSplashViews, because each branch
                // looks up view ids that only its own layout contains.
                if (DeviceConfig.isCpdf) {
                    LinearLayout root = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_ll_root);
                    LinearLayout part1 = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_ll_part1);
                    LinearLayout.LayoutParams part1Params = (LinearLayout.LayoutParams) part1.getLayoutParams();
                    LinearLayout part2 = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_ll_part2);
                    LinearLayout.LayoutParams part2Params = (LinearLayout.LayoutParams) part2.getLayoutParams();
                    picView = (ImageView) pageView.findViewById(R.id.starting_vp_item_last_pic);
                    TextView titleView = (TextView) pageView.findViewById(R.id.starting_vp_item_last_title);
                    TextView contentView = (TextView) pageView.findViewById(R.id.starting_vp_item_last_content);
                    TextView convertText = (TextView) pageView.findViewById(R.id.starting_vp_item_last_tv_check_convert);
                    TextView shareText = (TextView) pageView.findViewById(R.id.starting_vp_item_last_tv_check_share);
                    LinearLayout bottomAll = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_last_ll_bottom);
                    final TextView acceptText = (TextView) pageView.findViewById(R.id.splash_vp_item_last_accept);
                    final TextView skipText = (TextView) pageView.findViewById(R.id.splash_vp_item_last_skip);
                    final LinearLayout centerAll = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_last_centerall);
                    final LinearLayout convertLl = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_last_ll_check_convert);
                    final RelativeLayout shareLl = (RelativeLayout) pageView.findViewById(R.id.starting_vp_item_last_rl_check_share);
                    final ImageView shareIv = (ImageView) pageView.findViewById(R.id.starting_vp_item_last_iv_check_share);
                    LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) picView.getLayoutParams();
                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                    LinearLayout.LayoutParams centerParams = (LinearLayout.LayoutParams) centerAll.getLayoutParams();
                    LinearLayout.LayoutParams convertParams = (LinearLayout.LayoutParams) convertLl.getLayoutParams();
                    LinearLayout.LayoutParams shareLlParams = (LinearLayout.LayoutParams) shareLl.getLayoutParams();
                    RelativeLayout.LayoutParams shareIvParams = (RelativeLayout.LayoutParams) shareIv.getLayoutParams();
                    LinearLayout.LayoutParams bottomAllParams = (LinearLayout.LayoutParams) bottomAll.getLayoutParams();
                    LinearLayout.LayoutParams acceptParams = (LinearLayout.LayoutParams) acceptText.getLayoutParams();
                    LinearLayout.LayoutParams skipParams = (LinearLayout.LayoutParams) skipText.getLayoutParams();
                    if (AppContext.getInstance().getDisplay().isPad()) {
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Pad portrait stacks the two parts. Height 0 with weights 52 and 48
                            // splits the root's height 52 to 48; for example, 1000 px gives 520
                            // and 480.
                            root.setOrientation(LinearLayout.VERTICAL);
                            //上下布局
                            part1Params.width = LayoutParams.MATCH_PARENT;
                            part1Params.height = 0;
                            part1Params.weight = 52;
                            part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            part1.setPadding(0, 0, 0, 0);
                            // part2
                            part2Params.width = LayoutParams.MATCH_PARENT;
                            part2Params.height = 0;
                            part2Params.weight = 48;
                            part2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            part2.setPadding(0, 0, 0, AppContext.getInstance().getDisplay().dp2px(40));
                            //centerAll
                            centerAll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            centerAll.setPadding(0, 0, 0, 0);
                            int starting_horz_left_margin_pad = activity.getResources().getDimensionPixelSize(AppResource.resolveId(AppResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad));
                            // The side margins are three times the pad margin dimension in
                            // portrait, and one times it in landscape.
                            centerParams.rightMargin = starting_horz_left_margin_pad * 3;
                            centerParams.leftMargin = starting_horz_left_margin_pad * 3;
                            centerParams.height = 0;
                            centerParams.weight = 2;
                            //bottomAllParams
                            bottomAllParams.height = 0;
                            bottomAllParams.weight = 1;
                            //convertParams
                            convertParams.topMargin = AppContext.getInstance().getDisplay().dp2px(50);
                            //shareLlParams
                            shareLlParams.topMargin = AppContext.getInstance().getDisplay().dp2px(20);
                            //shareIvParams
                            shareIvParams.topMargin = AppContext.getInstance().getDisplay().dp2px(3);
                            //contentParams
                            contentParams.topMargin = AppContext.getInstance().getDisplay().dp2px(14);
                            //bottomAll
                            bottomAll.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                            //acceptParams
                            acceptParams.width = AppContext.getInstance().getDisplay().dp2px(360);
                            acceptParams.height = AppContext.getInstance().getDisplay().dp2px(43);
                            //skipParams
                            skipParams.topMargin = AppContext.getInstance().getDisplay().dp2px(30);
                        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // Pad landscape puts the parts side by side: width 0 with weights 54
                            // and 46, so 1000 px of width gives 540 and 460.
                            root.setOrientation(LinearLayout.HORIZONTAL);
                            //左右布局
                            part1Params.width = 0;
                            part1Params.height = LayoutParams.MATCH_PARENT;
                            part1Params.weight = 54;
                            part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            part1.setPadding(0, 0, 0, AppContext.getInstance().getDisplay().dp2px(30));
                            // part2
                            part2Params.width = 0;
                            part2Params.height = LayoutParams.MATCH_PARENT;
                            part2Params.weight = 46;
                            part2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            part2.setPadding(0, AppContext.getInstance().getDisplay().dp2px(40), 0, AppContext.getInstance().getDisplay().dp2px(40));
                            //centerAll
                            centerAll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            centerAll.setPadding(0, 0, 0, AppContext.getInstance().getDisplay().dp2px(50));
                            int starting_horz_left_margin_pad = activity.getResources().getDimensionPixelSize(AppResource.resolveId(AppResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad));
                            centerParams.rightMargin = starting_horz_left_margin_pad * 1;
                            centerParams.leftMargin = starting_horz_left_margin_pad * 1;
                            centerParams.height = LayoutParams.WRAP_CONTENT;
                            centerParams.weight = 0;
                            //bottomAllParams
                            bottomAllParams.height = LayoutParams.WRAP_CONTENT;
                            bottomAllParams.weight = 0;
                            //convertParams
                            convertParams.topMargin = AppContext.getInstance().getDisplay().dp2px(50);
                            //shareLlParams
                            shareLlParams.topMargin = AppContext.getInstance().getDisplay().dp2px(20);
                            //shareIvParams
                            shareIvParams.topMargin = AppContext.getInstance().getDisplay().dp2px(1);
                            //contentParams
                            contentParams.topMargin = AppContext.getInstance().getDisplay().dp2px(20);
                            //bottomAll
                            bottomAll.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                            //acceptParams
                            acceptParams.width = AppContext.getInstance().getDisplay().dp2px(300);
                            acceptParams.height = AppContext.getInstance().getDisplay().dp2px(43);
                            //skipParams
                            skipParams.topMargin = AppContext.getInstance().getDisplay().dp2px(30);
                        }
                        // Text sizes are given in pixels from dp2px, so unlike SP sizes they do
                        // not follow the user's font scale.
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(17));
                        convertText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(16));
                        shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(16));
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(15));
                        acceptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(21));
                        skipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(16));
                    } else {
                        // Phones always use the stacked 52/48 split, whatever the orientation.
                        root.setOrientation(LinearLayout.VERTICAL);
                        //上下布局
                        part1Params.width = LayoutParams.MATCH_PARENT;
                        part1Params.height = 0;
                        part1Params.weight = 52;
                        part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        // part2
                        part2Params.width = LayoutParams.MATCH_PARENT;
                        part2Params.height = 0;
                        part2Params.weight = 48;
                        part2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        part2.setPadding(0, 0, 0, AppContext.getInstance().getDisplay().dp2px(30));
                        //centerAll
                        int starting_horz_left_margin_pad = activity.getResources().getDimensionPixelSize(AppResource.resolveId(AppResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone));
                        centerParams.rightMargin = starting_horz_left_margin_pad;
                        centerParams.leftMargin = starting_horz_left_margin_pad;

                        // Phone sizes are smaller than the pad ones above, for example title 12
                        // against 17 and accept text 14 against 21, all through dp2px.
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(12));
                        //convertParams
                        convertParams.topMargin = AppContext.getInstance().getDisplay().dp2px(15);
                        //shareLlParams
                        shareLlParams.topMargin = AppContext.getInstance().getDisplay().dp2px(8);
                        //shareIvParams
                        shareIvParams.topMargin = AppContext.getInstance().getDisplay().dp2px(1);
                        convertText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(11));
                        shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(11));
                        //contentParams
                        contentParams.topMargin = AppContext.getInstance().getDisplay().dp2px(8);
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(11));
                        //bottomAll
                        bottomAll.setGravity(Gravity.CENTER);
                        //acceptParams
                        acceptParams.width = AppContext.getInstance().getDisplay().dp2px(230);
                        acceptParams.height = AppContext.getInstance().getDisplay().dp2px(27);
                        acceptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(14));
                        //skipParams
                        skipParams.topMargin = AppContext.getInstance().getDisplay().dp2px(12);
                        skipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppContext.getInstance().getDisplay().dp2px(11));
                    }
                    // Each edited params object is set back so its view lays out again with the
                    // new values.
                    centerAll.setLayoutParams(centerParams);
                    titleView.setLayoutParams(titleParams);
                    convertLl.setLayoutParams(convertParams);
                    shareLl.setLayoutParams(shareLlParams);
                    shareIv.setLayoutParams(shareIvParams);
                    contentView.setLayoutParams(contentParams);
                    bottomAll.setLayoutParams(bottomAllParams);
                    acceptText.setLayoutParams(acceptParams);
                    skipText.setLayoutParams(skipParams);
                    //titleView: "服务协议与隐私政策"可点击并着色
                    String pageTitle = activity.getResources().getString(pageTitleIds[i]);
                    String ourPolicy = activity.getResources().getString(AppResource.resolveId(AppResource.R2.string, "setting_cpdf_title", R.string.setting_cpdf_title));
                    SpannableString spannableString = new SpannableString(pageTitle);
                    if (pageTitle.indexOf(ourPolicy) >= 0) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                // Opens the policy screen with type "toCPDF"; the content and
                                // terms links further down pass other type values.
                                Intent intent = new Intent(activity, ST_CPDFPolicyActivity.class);
                                intent.putExtra("type", "toCPDF");
                                activity.startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(true);
                            }
                        };
                        spannableString.setSpan(clickableSpan, pageTitle.indexOf(ourPolicy), pageTitle.indexOf(ourPolicy) + ourPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //涂上颜色
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(AppResource.resolveId(AppResource.R2.color, "ui_color_blue_ff3399ff", R.color.ui_color_blue_ff3399ff)));
                        spannableString.setSpan(foregroundColorSpan, pageTitle.indexOf(ourPolicy), pageTitle.indexOf(ourPolicy) + ourPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // LinkMovementMethod is what lets a ClickableSpan receive taps.
                        titleView.setMovementMethod(LinkMovementMethod.getInstance());
                        titleView.setText(spannableString);
                    } else {
                        // Without the policy text, the plain title string is used.
                        titleView.setText(activity.getResources().getString(AppResource.resolveId(AppResource.R2.string, "splash_vp_item_first_title", pageTitleIds[i])));
                    }
                    //contentView
                    String contentRaw = activity.getResources().getString(pageContentIds[i]);
                    SpannableString spannableStringContent = new SpannableString(contentRaw);
                    String contentPolicy = contentRaw;
                    if (contentRaw.indexOf(contentPolicy) >= 0) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, ST_CPDFPolicyActivity.class);
                                intent.putExtra("type", "toPolicy");
                                activity.startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(true);
                            }
                        };
                        // The whole content text becomes one link to the policy screen with type
                        // "toPolicy".
                        spannableStringContent.setSpan(clickableSpan, 0, contentRaw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //涂上颜色
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(AppResource.resolveId(AppResource.R2.color, "ui_color_blue_ff3399ff", R.color.ui_color_blue_ff3399ff)));
                        spannableStringContent.setSpan(foregroundColorSpan, 0, contentRaw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        contentView.setText(spannableStringContent);
                    } else {
                        contentView.setText(contentRaw);
                    }
                    //skipText
                    String skipLabel = activity.getResources().getString(AppResource.resolveId(AppResource.R2.string, "splash_vp_item_last_skip", R.string.splash_vp_item_last_skip));
                    SpannableString spannableStringSkipText = new SpannableString(skipLabel);
                    String sppSkipText = skipLabel;
                    if (skipLabel.indexOf(sppSkipText) >= 0) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                //阻止text的点击事件
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(true);
                            }
                        };
                        // The skip label is styled as a link over its full length, using a click
                        // span whose onClick is empty.
                        spannableStringSkipText.setSpan(clickableSpan, 0, skipLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //涂上颜色
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(AppResource.resolveId(AppResource.R2.color, "ui_color_blue_ff3399ff", R.color.ui_color_blue_ff3399ff)));
                        spannableStringSkipText.setSpan(foregroundColorSpan, 0, skipLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        skipText.setMovementMethod(LinkMovementMethod.getInstance());
                        skipText.setText(spannableStringSkipText);
                    } else {
                        skipText.setText(skipLabel);
                    }
                } else {
                    // Non-isCpdf last page: margins and line spacing for the device and
                    // orientation, then images, texts and the terms links.
                    picView = (ImageView) pageView.findViewById(R.id.starting_vp_item_last_pic);
                    TextView titleView = (TextView) pageView.findViewById(R.id.starting_vp_item_last_title);
                    TextView contentView = (TextView) pageView.findViewById(R.id.starting_vp_item_last_content);
                    LinearLayout topAll = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_last_topall);
                    LinearLayout checkLl = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_last_ll_check);
                    TextView checkText = (TextView) pageView.findViewById(R.id.starting_vp_item_last_tv_check);
                    LinearLayout inLl = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_last_ll_in);
                    TextView enterText = (TextView) pageView.findViewById(R.id.starting_vp_item_last_tv_in);

                    LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) picView.getLayoutParams();
                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    LinearLayout.LayoutParams inLlParams = (LinearLayout.LayoutParams) inLl.getLayoutParams();

                    // Pad portrait pushes the picture and title down with large top margins; pad
                    // landscape centres the group with smaller ones.
                    if (AppContext.getInstance().getDisplay().isPad()) {
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            topAll.setGravity(Gravity.CENTER_HORIZONTAL);
                            picParams.topMargin = AppContext.getInstance().getDisplay().dp2px(164);
                            titleParams.topMargin = AppContext.getInstance().getDisplay().dp2px(88);
                            contentView.setLineSpacing(AppContext.getInstance().getDisplay().dp2px(13f), 1.0f);
                            checkText.setLineSpacing(AppContext.getInstance().getDisplay().dp2px(16f), 1.0f);
                            inLlParams.bottomMargin = AppContext.getInstance().getDisplay().dp2px(83);
                        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            topAll.setGravity(Gravity.CENTER);
                            picParams.topMargin = AppContext.getInstance().getDisplay().dp2px(0);
                            titleParams.topMargin = AppContext.getInstance().getDisplay().dp2px(40);
                            contentView.setLineSpacing(AppContext.getInstance().getDisplay().dp2px(10f), 1.0f);
                            checkText.setLineSpacing(AppContext.getInstance().getDisplay().dp2px(10f), 1.0f);
                            inLlParams.bottomMargin = AppContext.getInstance().getDisplay().dp2px(70);

                        }
                        // Pad text sizes here are in SP, unlike the pixel sizes used on the isCpdf
                        // page.
                        checkText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        enterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        inLlParams.width = AppContext.getInstance().getDisplay().dp2px(244);
                        inLlParams.height = AppContext.getInstance().getDisplay().dp2px(54);
                    } else {
                        topAll.setGravity(Gravity.CENTER);
                        picParams.topMargin = AppContext.getInstance().getDisplay().dp2px(0);
                        titleParams.topMargin = AppContext.getInstance().getDisplay().dp2px(56);
                        contentView.setLineSpacing(AppContext.getInstance().getDisplay().dp2px(5f), 1.0f);
                        checkText.setLineSpacing(AppContext.getInstance().getDisplay().dp2px(5f), 1.0f);
                        // The phone check text size is taken in pixels from the
                        // ux_text_height_body1 dimension.
                        checkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(AppResource.resolveId(AppResource.R2.dimen, "ux_text_height_body1", R.dimen.ux_text_height_body1)));
                        enterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        inLlParams.width = AppContext.getInstance().getDisplay().dp2px(162);
                        inLlParams.height = AppContext.getInstance().getDisplay().dp2px(36);
                        inLlParams.bottomMargin = AppContext.getInstance().getDisplay().dp2px(60);
                    }
                    picView.setLayoutParams(picParams);
                    titleView.setLayoutParams(titleParams);
                    // The content size is set here from the dimension, then replaced with 15 SP on
                    // pads a few lines below.
                    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(AppResource.resolveId(AppResource.R2.dimen, "ux_text_height_body1", R.dimen.ux_text_height_body1)));
                    inLl.setLayoutParams(inLlParams);

                    // Pad images follow the orientation; an undefined orientation leaves the image
                    // unchanged.
                    if (AppContext.getInstance().getDisplay().isPad()) {
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            picView.setImageResource(padPortraitPageImages[i]);
                        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            picView.setImageResource(padLandscapePageImages[i]);
                        }
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    } else {
                        picView.setImageResource(phonePageImages[i]);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(AppResource.resolveId(AppResource.R2.dimen, "ux_text_height_title", R.dimen.ux_text_height_title)));
                    }
                    titleView.setText(activity.getResources().getString(AppResource.resolveId(AppResource.R2.string, "splash_vp_item_first_title", pageTitleIds[i])));
                    //登录条款：服务协议和隐私政策可点击
                    final String contentRaw = activity.getResources().getString(AppResource.resolveId(AppResource.R2.string, "splash_vp_item_first_title", pageContentIds[i]));
                    SpannableString spannableStringBlue = new SpannableString(contentRaw);
                    final String termsOfService = activity.getResources().getString(AppResource.resolveId(AppResource.R2.string, "splash_vp_item_last_terms_of_service", R.string.splash_vp_item_last_terms_of_service));//第一个关键字
                    // Both links are added only if the terms text is found in the content: one
                    // over the terms text, and one at fixed offsets near the end. Example: in a
                    // 40-character text the second span covers offsets 35 to 39, the four
                    // characters before the last one.
                    if ((contentRaw.indexOf(termsOfService)) >= 0) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, ST_CPDFPolicyActivity.class);
                                intent.putExtra("type", "userAgreement");
                                activity.startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Colour and underline are set in updateDrawState itself, so no
                                // separate ForegroundColorSpan is used for these links.
                                ds.setColor(activity.getResources().getColor(R.color.ui_color_blue_ff3399ff));
                                ds.setUnderlineText(true);
                            }
                        };
                        spannableStringBlue.setSpan(clickableSpan, contentRaw.indexOf(termsOfService), contentRaw.indexOf(termsOfService) + termsOfService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //末尾的隐私政策
                        spannableStringBlue.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, ST_CPDFPolicyActivity.class);
                                intent.putExtra("type", "privacyPolicy");
                                activity.startActivity(intent);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(activity.getResources().getColor(R.color.ui_color_blue_ff3399ff));
                                ds.setUnderlineText(true);
                            }
                        }, contentRaw.length() - 5, contentRaw.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        contentView.setText(spannableStringBlue);
                    } else {
                        contentView.setText(contentRaw);
                    }
                }
            } else {
                // Earlier pages, isCpdf variant: the same 52/48 and 54/46 part splits as the last
                // page, and on pads only the first page gets dp2px(20) top padding.
                if (DeviceConfig.isCpdf) {
                    LinearLayout root = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_ll_root);
                    LinearLayout part1 = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_ll_part1);
                    LinearLayout.LayoutParams part1Params = (LinearLayout.LayoutParams) part1.getLayoutParams();
                    LinearLayout part2 = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_ll_part2);
                    LinearLayout.LayoutParams part2Params = (LinearLayout.LayoutParams) part2.getLayoutParams();
                    picView = (ImageView) pageView.findViewById(R.id.starting_vp_item_first_pic);
                    TextView titleView = (TextView) pageView.findViewById(R.id.starting_vp_item_first_title);
                    TextView contentView = (TextView) pageView.findViewById(R.id.starting_vp_item_first_content);
                    LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) picView.getLayoutParams();
                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();

                    if (AppContext.getInstance().getDisplay().isPad()) {
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            root.setOrientation(LinearLayout.VERTICAL);
                            part1Params.width = LayoutParams.MATCH_PARENT;
                            part1Params.height = 0;
                            part1Params.weight = 52;
                            if (i == 0) {
                                part1.setPadding(0, AppContext.getInstance().getDisplay().dp2px(20), 0, 0);
                                part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                picParams.bottomMargin = 0;
                            } else {
                                part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                picParams.bottomMargin = 0;
                            }
                            picParams.topMargin = 0;
                            part2Params.width = LayoutParams.MATCH_PARENT;
                            part2Params.height = 0;
                            part2Params.weight = 48;
                        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            root.setOrientation(LinearLayout.HORIZONTAL);
                            part1Params.width = 0;
                            part1Params.height = LayoutParams.MATCH_PARENT;
                            part1Params.weight = 54;
                            if (i == 0 && AppContext.getInstance().getDisplay().isPad()) {
                                part1.setPadding(0, AppContext.getInstance().getDisplay().dp2px(20), 0, 0);
                                part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                picParams.topMargin = 0;
                            } else {
                                part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                picParams.topMargin = 0;
                            }
                            picParams.bottomMargin = 0;
                            part2Params.width = 0;
                            part2Params.height = LayoutParams.MATCH_PARENT;
                            part2Params.weight = 46;
                        }
                    } else {
                        root.setOrientation(LinearLayout.VERTICAL);
                        part1Params.width = LayoutParams.MATCH_PARENT;
                        part1Params.height = 0;
                        part1Params.weight = 52;
                        part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        picParams.bottomMargin = 0;
                        picParams.topMargin = 0;
                        part2Params.width = LayoutParams.MATCH_PARENT;
                        part2Params.height = 0;
                        part2Params.weight = 48;
                    }
                    part1.setLayoutParams(part1Params);
                    part2.setLayoutParams(part2Params);
                    // Title top margin is dp2px(114) on pad portrait, dp2px(221) on pad landscape
                    // and dp2px(79) on phones.
                    if (AppContext.getInstance().getDisplay().isPad()) {
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            titleParams.topMargin = AppContext.getInstance().getDisplay().dp2px(114);
                        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            titleParams.topMargin = AppContext.getInstance().getDisplay().dp2px(221);
                        }
                        // Pads use 10-unit line spacing with 15 SP content and 30 SP titles;
                        // phones use 5-unit spacing with 11 SP content and the title dimension in
                        // pixels.
                        contentView.setLineSpacing(AppContext.getInstance().getDisplay().dp2px(10f), 1.0f);
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    } else {
                        titleParams.topMargin = AppContext.getInstance().getDisplay().dp2px(79);
                        contentView.setLineSpacing(AppContext.getInstance().getDisplay().dp2px(5f), 1.0f);
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(AppResource.resolveId(AppResource.R2.dimen, "ux_text_height_title", R.dimen.ux_text_height_title)));
                    }
                    titleView.setLayoutParams(titleParams);
                    contentView.setText(activity.getResources().getString(pageContentIds[i]));
                    if (i == 0 || i == 1) {
                        Configuration config = activity.getResources().getConfiguration();
                        boolean isKorean = "ko".equals(config.locale.getLanguage());
                    }
                    titleView.setText(activity.getResources().getString(AppResource.resolveId(AppResource.R2.string, "splash_vp_item_first_title", pageTitleIds[i])));
                } else {
                    // Earlier pages, other variant: the same splits, but on pads the first page
                    // anchors its picture differently. In portrait it is bottom-aligned with a
                    // dp2px(6) gap, and in landscape it gets a dp2px(165) top margin.
                    picView = (ImageView) pageView.findViewById(R.id.starting_vp_item_first_pic);
                    TextView titleView = (TextView) pageView.findViewById(R.id.starting_vp_item_first_title);
                    TextView contentView = (TextView) pageView.findViewById(R.id.starting_vp_item_first_content);
                    LinearLayout.LayoutParams picParams = (LinearLayout.LayoutParams) picView.getLayoutParams();
                    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    LinearLayout root = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_ll_root);
                    LinearLayout part1 = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_ll_part1);
                    LinearLayout.LayoutParams part1Params = (LinearLayout.LayoutParams) part1.getLayoutParams();
                    LinearLayout part2 = (LinearLayout) pageView.findViewById(R.id.starting_vp_item_ll_part2);
                    LinearLayout.LayoutParams part2Params = (LinearLayout.LayoutParams) part2.getLayoutParams();

                    if (AppContext.getInstance().getDisplay().isPad()) {
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            root.setOrientation(LinearLayout.VERTICAL);
                            part1Params.width = LayoutParams.MATCH_PARENT;
                            part1Params.height = 0;
                            part1Params.weight = 52;
                            if (i == 0) {
                                part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                                picParams.bottomMargin = AppContext.getInstance().getDisplay().dp2px(6);
                            } else {
                                part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                picParams.bottomMargin = 0;
                            }
                            picParams.topMargin = 0;
                            part2Params.width = LayoutParams.MATCH_PARENT;
                            part2Params.height = 0;
                            part2Params.weight = 48;
                        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            root.setOrientation(LinearLayout.HORIZONTAL);
                            part1Params.width = 0;
                            part1Params.height = LayoutParams.MATCH_PARENT;
                            part1Params.weight = 54;
                            if (i == 0 && AppContext.getInstance().getDisplay().isPad()) {
                                part1.setGravity(Gravity.CENTER_HORIZONTAL);
                                picParams.topMargin = AppContext.getInstance().getDisplay().dp2px(165);
                            } else {
                                part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                picParams.topMargin = 0;
                            }
                            picParams.bottomMargin = 0;
                            part2Params.width = 0;
                            part2Params.height = LayoutParams.MATCH_PARENT;
                            part2Params.weight = 46;
                        }
                    } else {
                        // Phones always use the stacked 52/48 split with zero picture margins.
                        root.setOrientation(LinearLayout.VERTICAL);
                        part1Params.width = LayoutParams.MATCH_PARENT;
                        part1Params.height = 0;
                        part1Params.weight = 52;
                        part1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        picParams.bottomMargin = 0;
                        picParams.topMargin = 0;
                        part2Params.width = LayoutParams.MATCH_PARENT;
                        part2Params.height = 0;
                        part2Params.weight = 48;
                    }
                    part1.setLayoutParams(part1Params);
                    part2.setLayoutParams(part2Params);
                    picView.setLayoutParams(picParams);

                    // Same title margins as the isCpdf pages above.
                    if (AppContext.getInstance().getDisplay().isPad()) {
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            titleParams.topMargin = AppContext.getInstance().getDisplay().dp2px(114);
                        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            titleParams.topMargin = AppContext.getInstance().getDisplay().dp2px(221);
                        }
                        contentView.setLineSpacing(AppContext.getInstance().getDisplay().dp2px(10f), 1.0f);
                    } else {
                        titleParams.topMargin = AppContext.getInstance().getDisplay().dp2px(79);
                        contentView.setLineSpacing(AppContext.getInstance().getDisplay().dp2px(5f), 1.0f);
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    }
                    titleView.setLayoutParams(titleParams);

                    if (i == 0 || i == 1) {
                        Configuration config = activity.getResources().getConfiguration();
                        boolean isKorean = "ko".equals(config.locale.getLanguage());
                    }

                    // Pictures set here are set again with the same ids by the final pass below.
                    if (AppContext.getInstance().getDisplay().isPad()) {
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            picView.setImageResource(padPortraitPageImages[i]);
                        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            picView.setImageResource(padLandscapePageImages[i]);
                        }
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    } else {
                        picView.setImageResource(phonePageImages[i]);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(AppResource.resolveId(AppResource.R2.dimen, "ux_text_height_title", R.dimen.ux_text_height_title)));
                    }
                    titleView.setText(activity.getResources().getString(AppResource.resolveId(AppResource.R2.string, "splash_vp_item_first_title", pageTitleIds[i])));
                    contentView.setText(activity.getResources().getString(AppResource.resolveId(AppResource.R2.string, "splash_vp_item_first_title", pageContentIds[i])));
                }
            }

            // Final image pass for every page: pads by orientation, phones from phonePageImages.
            // This is also where the isCpdf pages get their pictures.
            if (AppContext.getInstance().getDisplay().isPad()) {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    picView.setImageResource(padPortraitPageImages[i]);
                } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    picView.setImageResource(padLandscapePageImages[i]);
                }
            } else {
                picView.setImageResource(phonePageImages[i]);
            }
        }
        // The dots are laid out last, once every page is done.
        adjustButtonMargins(activity);
    }

    /**
     * The SDK calls this when its splash closes; it counts as a finished ad.
     */
    @Override
    public void onADDismissed() {
        //广告显示的时间完毕
        Log.i("splash_ssc_ad", "去除结束2483");
        dismissAd(true);
    }


    /**
     * No ad from the SDK: the show date stored on restart is blanked and the splash closes as
     * finished. The catch repeats the same steps if reading the error fails.
     */
    @Override
    public void onNoAD(AdError error) {
        try {
            AppContext.getInstance().getAdConfig().setShowDate("");
            Log.i("splash_ssc_ad", "去除结束2492" + error.getErrorMsg());
            dismissAd(true);
        } catch (Exception e) {
            LogUtil.log("Exception", "报错啦16！！！" + getClass() + e.getMessage());
            AppContext.getInstance().getAdConfig().setShowDate("");
            Log.i("splash_ssc_ad", "去除结束2497");
            dismissAd(true);
        }
    }

    /**
     * Only records a show event; the splash stays until another callback ends it.
     */
    @Override
    public void onADPresent() {
        DebugLog.log("onADPresent---result===");
        try {
            Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "AD_TENCENT_SHOW");
        } catch (Exception e) {
            LogUtil.log("Exception", "报错啦17！！！" + getClass() + e.getMessage());
        }
    }

    /**
     * A click on the SDK ad closes the splash as finished, and the catch does the same if logging
     * fails.
     */
    @Override
    public void onADClicked() {
        try {
            Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "AD_TENCENT_CLICK");
            Log.i("splash_ssc_ad", "去除结束2520");
            dismissAd(true);
        } catch (Exception e) {
            LogUtil.log("Exception", "报错啦18！！！" + getClass() + e.getMessage());
            Log.i("splash_ssc_ad", "去除结束2523");
            dismissAd(true);
        }
    }

    /**
     * Each SDK tick resets the skip text to the fixed label. A remaining time of 0 or less closes
     * the splash as finished, separately from onADDismissed.
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        adTimeText.setText("VIP去广告");
        if (millisUntilFinished <= 0) {
            LogUtil.log("jingdong", "时间到了");
            //腾讯广告自带的倒计时结束
            Log.i("splash_ssc_ad", "去除结束2535");
            dismissAd(true);
        }
    }

    @Override
    public void onADExposure() {
    }

    /**
     * Removes the splash from whichever container holds it, showing that container's bars again,
     * and drops the view references. With markFinished true it also marks the ad finished in
     * settings and, when currentActivity is MainActivity, starts the login guide. With markFinished
     * false it only removes the splash. Fullscreen is cleared on the main manager's current
     * activity in both cases. Calling it with nothing attached only clears the fields and the flag.
     */
    private void dismissAd(boolean markFinished) {

        try {
            // Removal and field clearing run only when the main frame's content view exists. The
            // reader container is checked first, then the main frame, and each container shows its
            // own bars again.
            if (AppContext.getInstance().getMainManager().getMainFrame().getContentView() != null) {
                // indexOfChild returns -1 for a view that is not a child, including null, so this
                // test is false when nothing is attached here.
                if (AppContext.getInstance().getReader().getDocViewer().getContentView().indexOfChild(splashView) >= 0) {
                    AppContext.getInstance().getReader().getDocViewer().showBars();
                    AppContext.getInstance().getReader().getDocViewer().getContentView().removeView(splashView);
                }
                if (AppContext.getInstance().getMainManager().getMainFrame().getContentView().indexOfChild(splashView) >= 0) {
                    // The main bars come back only when the splash was actually in the main frame.
                    AppContext.getInstance().getMainManager().getMainFrame().getContentView().removeView(splashView);
                    AppContext.getInstance().getMainManager().getMainFrame().setBarsVisible(true);
                }
                // The fields are cleared even when the splash was in neither container.
                bottomContainer = null;
                pageContainer = null;
                hintText = null;
                splashView = null;
                // The finished flag is written only inside the main-frame guard.
                if (markFinished) {
                    AppContext.getInstance().getSettings().setAdFinished(true);
                }
            }
            if (AppContext.getInstance().getMainManager().getCurrentActivity() != null && AppContext.getInstance().getMainManager().getCurrentActivity().getWindow() != null) {
                AppContext.getInstance().getMainManager().getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (currentActivity instanceof MainActivity && markFinished) {
                ((MainActivity) currentActivity).doGuideLogin();
            }
        } catch (Exception e) {
            LogUtil.log("Exception", "报错啦19！！！" + getClass() + e.getMessage());
        }
    }

    /**
     * Opens the VIP page in the in-app web view with the fixed "&MD=adkp" parameter appended to
     * the URL from HttpRequestFactory.getVipUrl, and WEBVIEW_SHOW_HEAD set as for the image ad's
     * VIP link.
     */
    private void openVipWebPage(Activity activity) {
        Intent intent = new Intent(activity, WebViewVipActivity.class);
        intent.putExtra("UMENG_URL", HttpRequestFactory.getVipUrl() + "&MD=adkp");
        intent.putExtra("WEBVIEW_SHOW_HEAD", true);
        activity.startActivity(intent);
    }

    /**
     * Records login entry 2 before starting VipLoginActivity.
     */
    private void openVipLogin(Activity activity) {
        AppContext.getInstance().setLoginEntry(2);
        Intent intent = new Intent(activity, VipLoginActivity.class);
        activity.startActivity(intent);
    }

    private String vipTip = "";

    /**
     * Asks the network layer whether the account is VIP and continues when the answer arrives. VIP
     * marks the account and removes the ad unfinished; not VIP, or a failed check, fills the ad
     * through showAdContent. The Handler is bound to the looper of the thread that calls
     * verifyVip, and the reply is handled there.
     */
    public void verifyVip() {
        Log.i("ssc_vip", "VIP会员鉴权中...");
        NetworkManager.getInstance().checkVip(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NetworkManager.VIP: {
                        // 是 VIP，去广告
                        AppContext.getInstance().getAccount().setVipTip(vipTip);
                        vipTip = "";
                        // Marks the account as VIP, so later showAd calls remove the ad at once
                        // without asking the network again.
                        AppContext.getInstance().getAccount().setVip(true);
                        Log.i("splash_ssc_ad", "去除结束2619");
                        // The ad view added by showAd is taken down without marking it finished.
                        dismissAd(false);
                        break;
                    }
                    case NetworkManager.NOT_VIP: {
                        // 不是 VIP，显示广告
                        AppContext.getInstance().getAccount().setVip(false);
                        AppContext.getInstance().getAccount().setVipTip(AppContext.getInstance().getContext().getResources().getString(R.string.string_foxit_not_vip_tip));
                        // The ad content goes to currentActivity, the last activity recorded by
                        // the lifecycle callbacks, not necessarily the activity showAd received.
                        showAdContent(currentActivity);
                        break;
                    }
                    // A failed check shows the ad like the not-VIP case, but leaves the account's
                    // VIP state and tip unchanged.
                    case NetworkManager.VIP_CHECK_FAILED:
                        showAdContent(currentActivity);
                        break;
                }
            }
        }, "");
    }

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
