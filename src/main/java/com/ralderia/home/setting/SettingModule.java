/*
 * Builds and runs the home-screen settings page: it inflates the settings layout, shows each
 * stored setting as a toggle icon or label, and writes changes back to the shared settings store
 * when a row is tapped. loadModule registers the module and a back-key handler. loadHomeModule
 * then builds the view, a top toolbar, and lifecycle and settings-change listeners. onActivated
 * rebuilds the whole view each time the page is shown. Simple toggles are saved at once from
 * onClick. Rows with several choices either open a separate activity, whose result is read back on
 * activity resume, or open an in-place dialog for author name and screen timeout.
 */
package com.ralderia.home.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.lifecycle.ActivityLifecycleAdapter;
import com.ralderia.app.lifecycle.ActivityLifecycleListener;
import com.ralderia.app.lifecycle.KeyEventAdapter;
import com.ralderia.app.lifecycle.KeyEventListener;
import com.ralderia.app.listener.SettingsChangeListener;
import com.ralderia.app.AppModule;
import com.ralderia.app.util.AppResource;
import com.ralderia.app.util.ClickUtil;
import com.ralderia.home.HomeModule;
import com.ralderia.iab.AppSku;
import com.ralderia.iab.SkuChecker;
import com.ralderia.module.connectpdf.account.AccountModule;
import com.ralderia.module.emailreview.Setting_TrackerListFragment;
import com.ralderia.module.sharedreview.ShareReviewDialog;
import com.ralderia.security.rms.RmsCredentialHelper;
import com.ralderia.config.DeviceConfig;
import com.ralderia.view.dialog.CommonDialog;
import com.ralderia.view.toolbar.ITB_BaseBar;
import com.ralderia.view.toolbar.imp.TopToolbar;
import com.ralderia.view.toolbar.imp.ToolbarButton;
import com.ralderia.view.toolbar.imp.TopToolbarImpl;

/**
 * One instance acts as the module, as the click listener for every settings row wired with
 * setOnClickListener(this), and as the owner of the current content view. All view fields below
 * point into the latest view inflated by setupView, so they are rebound on each activation.
 */
public class SettingModule implements View.OnClickListener, AppModule, HomeModule {
    private View contentView;
    private RelativeLayout cloudSyncSizeLayout;
    private TextView cloudSyncSizeText;
    private RelativeLayout cloudSyncCollectionLayout;
    private TextView cloudSyncCollectionText;
    private LinearLayout cpdfCollectRoot;
    private TextView cpdfTitle;
    private LinearLayout cpdfLayout;
    private TextView cpdfCollectByText;
    private TextView cpdfCollectPolicyText;
    private ImageView cpdfConvertIcon;
    private LinearLayout cpdfDefaultPermissionLayout;
    /**
     * Kept as a field, not a local, because the row and cancel listeners built in
     * createTimeoutLayout must dismiss the same dialog instance that onClick created and showed.
     */
    private Dialog timeoutDialog;
    private TopToolbar topToolbar;
    private ToolbarButton settingButton;
    private ToolbarButton backButton;
    /**
     * Holds the exact listener instance registered in loadModule, because
     * unregisterKeyEventListener in unloadModule has to receive that same object to remove it.
     */
    private KeyEventListener moduleListener;
    /**
     * When true, setupView and the RMS setup skip wiring the author, shared-review and RMS
     * credential rows, and they hide the RMS go-to icon. It is only read in this class; nothing
     * shown here assigns it.
     */
    private boolean restricted;
    private ImageView pagesIcon;
    private ImageView voiceIcon;
    private ImageView autoSaveIcon;
    private ImageView lastPositionIcon;
    private ImageView restoreDocIcon;
    private ImageView highlightLinkIcon;
    private ImageView keepScaleIcon;
    private ImageView editToolbarIcon;
    private ImageView screenHoldIcon;
    private ImageView rememberScreenIcon;
    private RelativeLayout volumeKeyLayout;
    private TextView volumeKeyText;
    private RelativeLayout pageModeLayout;
    private TextView pageModeDescription;
    private ImageView pageFlippingIcon;
    /**
     * The page-flipping state is mirrored locally, unlike the other toggles. onClick flips this
     * field first, then updates the icon and the description from it, and only after that stores
     * it in settings.
     */
    private boolean pageFlippingOn;
    private TextView pageFlippingDescription;
    private View screenTimeoutLayout;
    private TextView screenTimeoutText;
    /**
     * Label parts produced by splitting one string resource on '#'. formatTimeout indexes them
     * from 0 to 4, so the resource must yield at least five parts.
     */
    private String[] timeoutLabels;
    /**
     * Timeout choices in seconds, in the order of the eight dialog rows time_1 to time_8; -1 is
     * the never-time-out entry. Index i here, row i+1 in the layout and data[i] in
     * createTimeoutLayout must stay aligned.
     */
    private int timeoutValues[] = {30, 60, 120, 300, 600, 1800, 3600, -1};
    /**
     * Current annotation author as shown in the label and prefilled in the rename dialog.
     * setupView turns a null stored value into an empty string, so it is never null after setup.
     */
    private String annotAuthor;
    private TextView annotAuthorText;
    private int screenTimeout; //unit: sec, special value -1 means never timeout
    private ImageView pressureSensitivityIcon;
    private TextView sharedReviewIdentity;
    private View sharedReviewLayout;
    private View trackerLayout;
    private ImageView loginAuthorIcon;
    private View rmsUserLayout, rmsNotifyLayout;
    private TextView rmsUserText;
    private ImageView rmsGotoIcon;
    private ImageView highlightFormIcon;
    private ImageView dataTrackIcon;
    /**
     * On every activity resume, re-reads the settings that separate activities can change, such as
     * the collect type, volume key mode, page mode and cloud sync values, so labels are current
     * after returning from ST_CPDFCollectActivity.
     */
    private ActivityLifecycleListener lifecycleListener = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityResumed(Activity act) {
            // Refreshes only while this module is the one on screen. A resume while another home
            // module is current leaves these views alone.
            if (AppContext.getInstance().getMainManager().getCurrentModule() == SettingModule.this) {
                cpdfCollectByText.setText(getCollectText(AppContext.getInstance().getSettings().getCollectType()));
                setVolumeKeyText(AppContext.getInstance().getSettings().getVolumeKeyMode());
                setPageModeText(AppContext.getInstance().getSettings().getPageMode());

                // The cloud sync size is stored as a plain number and shown with an "M" suffix, so
                // a stored 50 displays as "50M". The collection label reuses the same three texts
                // as the data-collection row but, unlike getCollectText, writes nothing back.
                cloudSyncCollectionText.setText(getCloudSyncCollectText(AppContext.getInstance().getSettings().getCloudSyncCollection()));
                cloudSyncSizeText.setText(AppContext.getInstance().getSettings().getCloudSyncSize() + "M");

            }
        }

    };
    /**
     * Registered in loadHomeModule after setupView has built contentView, so refreshSharedReview
     * always has a view to search when a settings change is reported.
     */
    private SettingsChangeListener settingsChangeListener = new SettingsChangeListener() {
        @Override
        public void onSettingChanged(boolean owner) {
            // Every settings change re-evaluates the subscription check, so the shared-review,
            // tracker and RMS sections appear or disappear without reopening the page.
            refreshSharedReview();
        }
    };

    /**
     * Called before loadHomeModule; it only registers the module and the key handler and builds no
     * views.
     */
    @Override
    public boolean loadModule() {
        AppContext.getInstance().getMainManager().registerModule(this);
        // The listener is assigned to moduleListener inline so the same instance can later be
        // unregistered.
        AppContext.getInstance().getMainManager().registerKeyEventListener(moduleListener = new KeyEventAdapter() {
            @Override
            public boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
                // Back is intercepted only while this module is current. It is then handed to the
                // account module and consumed by returning true; any other key, or Back on another
                // module, returns false and falls through to other handlers.
                if (AppContext.getInstance().getMainManager().getCurrentModule().equals(SettingModule.this)) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Looked up by name at key time rather than cached. The cast assumes the
                        // module registered under that name is an AccountModule.
                        AccountModule accountModule = (AccountModule) AppContext.getInstance().getModuleByName("foxitaccount");
                        accountModule.handleBackKey();
                        return true;
                    }
                }
                return false;
            }
        });
        return true;
    }

    /**
     * Undoes loadModule in the same two steps. The home-view listeners added in loadHomeModule are
     * removed separately, in unloadHomeModule.
     */
    @Override
    public boolean unloadModule() {
        AppContext.getInstance().getMainManager().unregisterModule(this);
        AppContext.getInstance().getMainManager().unregisterKeyEventListener(moduleListener);
        return true;
    }

    @Override
    public boolean isNewVersion() {
        return false;
    }

    @Override
    public String getName() {
        return "setting";
    }

    @Override
    public String getTag() {
        return "HM_SETTING";
    }

    /**
     * topToolbar is created in loadHomeModule, so this must not be called before loadHomeModule
     * has run.
     */
    @Override
    public View getTopToolbar(Context context) {
        return topToolbar.getView();
    }

    @Override
    public View getContentView(Context context) {
        return contentView;
    }

    @Override
    public boolean onWillDestroy() {
        return false;
    }

    /**
     * setupView runs first so contentView and its fields exist before settingsChangeListener is
     * registered at the end of this method, since that listener dereferences contentView.
     */
    @Override
    public void loadHomeModule(Context context) {
        setupView();
        // The toolbar holds only a back button and a title-style text button, both placed at the
        // left-top position in that order.
        topToolbar = new TopToolbarImpl(AppContext.getInstance().getContext());
        topToolbar.setBackgroundColor(AppContext.getInstance().getContext().getResources().getColor(R.color.ui_color_blue_ff179cd8));

        Resources res = AppContext.getInstance().getContext().getResources();
        settingButton = new ToolbarButton(AppContext.getInstance().getContext());
        settingButton.setText(R.string.setting);
        settingButton.setTextColor(Color.WHITE);
        // The title text size comes from a dimension resource scaled through the app display
        // helper before it is applied to the button.
        settingButton.setTextSize(AppContext.getInstance().getDisplay().scale(
                res.getDimensionPixelOffset(AppResource.resolveId(AppResource.R2.dimen, "ux_text_height_title", R.dimen.ux_text_height_title))));

        backButton = new ToolbarButton(AppContext.getInstance().getContext());
        backButton.setImageResource(R.drawable._30500_cloud_back);
        // The toolbar back button takes the same path as the hardware Back key in loadModule: the
        // account module's handleBackKey.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountModule accountModule = (AccountModule) AppContext.getInstance().getModuleByName("foxitaccount");
                accountModule.handleBackKey();
            }
        });

        topToolbar.addItem(backButton, ITB_BaseBar.TB_Position.Position_LT);
        topToolbar.addItem(settingButton, ITB_BaseBar.TB_Position.Position_LT);
        // These two registrations pair with the unregistrations in unloadHomeModule; adding
        // another listener here needs a matching removal there.
        AppContext.getInstance().getMainManager().registerLifecycleListener(lifecycleListener);
        AppContext.getInstance().getSettingsNotifier().register(settingsChangeListener);

    }

    @Override
    public void unloadHomeModule(Context context) {
        AppContext.getInstance().getMainManager().unregisterLifecycleListener(lifecycleListener);
        AppContext.getInstance().getSettingsNotifier().unregister(settingsChangeListener);
    }

    /**
     * Each activation inflates a fresh content view and reads every setting again, so the page
     * reflects the stored values whenever it is shown.
     */
    @Override
    public void onActivated() {
        setupView();
    }

    @Override
    public void onDeactivated() {

    }

    /**
     * Inflates the settings layout, binds every view field, draws each toggle from the settings
     * store, and attaches click handlers. Views are looked up through AppResource.resolveId with a
     * name and the compiled id as fallback. Optional sections are shown or hidden by device
     * config, subscription state and restricted.
     */
    private void setupView() {
        // A new view tree replaces the old one on every call. Any field bound to the previous tree
        // is rebound below, except the RMS fields when setupRmsLayout returns early.
        contentView = View.inflate(AppContext.getInstance().getContext(), R.layout._30500_setting_layout, null);
        autoSaveIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_general_settings_auto_save", R.id.setting_general_settings_auto_save));
        lastPositionIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_remember_last_pos", R.id.setting_remember_last_pos));
        pagesIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_pages", R.id.setting_pages));
        voiceIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_voice", R.id.setting_voice));
        restoreDocIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_restore_last_doc", R.id.setting_restore_last_doc));
        highlightLinkIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_highlight_link", R.id.setting_highlight_link));
        keepScaleIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_keep_scale", R.id.setting_keep_scale));
        editToolbarIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_edit_toolbar", R.id.setting_edit_toolbar));
        screenHoldIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_screen_hold", R.id.setting_screen_hold));
        volumeKeyLayout = (RelativeLayout) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_volume_key_action_set_rl", R.id.setting_volume_key_action_set_rl));
        pageModeLayout = (RelativeLayout) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_page_mode_set_rl", R.id.setting_page_mode_set_rl));
        pageFlippingIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_page_flipping_by_touch_border", R.id.setting_page_flipping_by_touch_border));
        rememberScreenIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_remember_document_screen", R.id.setting_remember_document_screen));
        screenTimeoutText = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_screen_timeout", R.id.setting_screen_timeout));
        annotAuthorText = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_annot_author", R.id.setting_annot_author));
        volumeKeyText = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_volume_key_action_description", R.id.setting_volume_key_action_description));
        pageModeDescription = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_page_mode_description", R.id.setting_page_mode_description));
        pageFlippingDescription = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_page_flipping_by_touch_border_description", R.id.setting_page_flipping_by_touch_border_description));
        highlightFormIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_highlight_form", R.id.setting_highlight_form));
        dataTrackIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_data_statistic_track", R.id.setting_data_statistic_track));
        cloudSyncSizeText = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cloudsync_size_value", R.id.setting_cloudsync_size_value));
        cloudSyncCollectionText = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cloudsync_collection_value", R.id.setting_cloudsync_collection_value));

        cloudSyncSizeLayout = (RelativeLayout) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cloudsync_size_ly", R.id.setting_cloudsync_size_ly));
        cloudSyncCollectionLayout = (RelativeLayout) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cloudsync_collection_ly", R.id.setting_cloudsync_collection_ly));
        cpdfTitle = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cpdf_title", R.id.setting_cpdf_title));
        cpdfLayout = (LinearLayout) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cpdf_llayout", R.id.setting_cpdf_llayout));
        // The whole CPDF block, title and body, follows the static device-config flag. Its inner
        // views are still bound and wired below even when hidden.
        if (!DeviceConfig.cpdfEnabled) {
            cpdfTitle.setVisibility(View.GONE);
            cpdfLayout.setVisibility(View.GONE);
        } else {
            cpdfTitle.setVisibility(View.VISIBLE);
            cpdfLayout.setVisibility(View.VISIBLE);
        }
        cpdfConvertIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cpdf_convert_img", R.id.setting_cpdf_convert_img));
        cpdfCollectRoot = (LinearLayout) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cpdf_collect_root", R.id.setting_cpdf_collect_root));
        cpdfCollectByText = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cpdf_collect_by", R.id.setting_cpdf_collect_by));
        cpdfCollectPolicyText = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cpdf_collect_policy", R.id.setting_cpdf_collect_policy));
        cpdfDefaultPermissionLayout = (LinearLayout) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_cpdf_default_permission", R.id.setting_cpdf_default_permission));

        // Each toggle icon is drawn from the stored value only. onClick later flips the icon and
        // the setting together, so icon and setting stay in step without re-reading on resume.
        setToggleIcon(AppContext.getInstance().getSettings().isPagesEnabled(), pagesIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isVoiceEnabled(), voiceIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isAutoSave(), autoSaveIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isLastPosition(), lastPositionIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isRestoreLastDoc(), restoreDocIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isHighlightLinks(), highlightLinkIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isEditToolbar(), editToolbarIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isKeepScale(), keepScaleIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isKeepScreenOn(), screenHoldIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isRememberScreen(), rememberScreenIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isHighlightForm(), highlightFormIcon);
        setVolumeKeyText(AppContext.getInstance().getSettings().getVolumeKeyMode());
        setPageModeText(AppContext.getInstance().getSettings().getPageMode());
        // Cached so the click handler can flip it without reading settings again, and so the
        // description chosen below matches the icon.
        pageFlippingOn = AppContext.getInstance().getSettings().isPageFlipping();
        setToggleIcon(pageFlippingOn, pageFlippingIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isTracking(), dataTrackIcon);
        setToggleIcon(AppContext.getInstance().getSettings().isConvertToCpdf(), cpdfConvertIcon);

        // getCollectText also writes the collect type back to settings, so simply opening the page
        // normalizes a stored value outside 1 to 3 into 3.
        cpdfCollectByText.setText(getCollectText(AppContext.getInstance().getSettings().getCollectType()));
        // Fetched as a plain string so it can be wrapped in a SpannableString; its length sets the
        // span range below.
        String policyText = AppContext.getInstance().getContext().getResources().getString(AppResource.resolveId(AppResource.R2.string, "setting_cpdf_collect_policy", R.string.setting_cpdf_collect_policy));
        cloudSyncCollectionText.setText(getCloudSyncCollectText(AppContext.getInstance().getSettings().getCloudSyncCollection()));

        // The cloud sync size row is always hidden here, though it still gets a click listener
        // below.
        cloudSyncSizeLayout.setVisibility(View.GONE);

        // The whole policy text becomes one link. Tapping it opens ST_CPDFPolicyActivity with type
        // "toPolicy", and the underline is forced on in updateDrawState.
        SpannableString spannableString = new SpannableString(policyText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(AppContext.getInstance().getMainManager().getCurrentActivity(), ST_CPDFPolicyActivity.class);

                intent.putExtra("type", "toPolicy");
                AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        // Both spans cover index 0 to the full length with EXCLUSIVE_EXCLUSIVE, so text inserted
        // at either edge would not be part of the link. An empty policy string gives a zero-length
        // span.
        spannableString.setSpan(clickableSpan, 0, policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span is set after the clickable span on the same range, so the link text takes
        // this resource color.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppContext.getInstance().getContext().getResources().getColor(AppResource.resolveId(AppResource.R2.color, "ui_color_blue_ff3399ff", R.color.ui_color_blue_ff3399ff)));
        spannableString.setSpan(colorSpan, 0, policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod a TextView does not dispatch taps to a ClickableSpan, and the
        // policy link would do nothing.
        cpdfCollectPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        cpdfCollectPolicyText.setText(spannableString);

        // The description under the page-flipping toggle uses one of two strings, chosen from the
        // cached state; onClick repeats the same choice after each flip.
        if (pageFlippingOn) {
            pageFlippingDescription.setText(AppResource.resolveId(AppResource.R2.string, "setting_page_flipping_by_touch_border_on_description", R.string.setting_page_flipping_by_touch_border_on_description));
        } else {
            pageFlippingDescription.setText(AppResource.resolveId(AppResource.R2.string, "setting_page_flipping_by_touch_border_off_description", R.string.setting_page_flipping_by_touch_border_off_description));
        }
        // Every view wired here routes to onClick, which tells them apart by view id. A new row
        // needs both a listener here and a branch there.
        pagesIcon.setOnClickListener(this);
        voiceIcon.setOnClickListener(this);
        autoSaveIcon.setOnClickListener(this);
        lastPositionIcon.setOnClickListener(this);
        restoreDocIcon.setOnClickListener(this);
        highlightLinkIcon.setOnClickListener(this);
        keepScaleIcon.setOnClickListener(this);
        screenHoldIcon.setOnClickListener(this);
        volumeKeyLayout.setOnClickListener(this);
        pageModeLayout.setOnClickListener(this);
        editToolbarIcon.setOnClickListener(this);
        rememberScreenIcon.setOnClickListener(this);
        highlightFormIcon.setOnClickListener(this);
        pageFlippingIcon.setOnClickListener(this);
        cloudSyncSizeLayout.setOnClickListener(this);
        cloudSyncCollectionLayout.setOnClickListener(this);
        dataTrackIcon.setOnClickListener(this);
        cpdfConvertIcon.setOnClickListener(this);
        cpdfCollectRoot.setOnClickListener(this);
        cpdfDefaultPermissionLayout.setOnClickListener(this);
        // In restricted mode the author row is left without a listener, so the author cannot be
        // edited from this page.
        if (!restricted) {
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_annot_author_layout", R.id.setting_annot_author_layout)).setOnClickListener(this);
        }
        // The timeout row is only meaningful with keep-screen-on enabled, so its visibility
        // follows that setting here and is toggled again in onClick.
        screenTimeoutLayout = contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_screen_timeout_layout", R.id.setting_screen_timeout_layout));
        screenTimeoutLayout.setOnClickListener(this);

        if (AppContext.getInstance().getSettings().isKeepScreenOn()) {
            screenTimeoutLayout.setVisibility(View.VISIBLE);
        } else {
            screenTimeoutLayout.setVisibility(View.GONE);
        }

        // Normalizes a missing author to an empty string so the label and the later dialog prefill
        // never receive null.
        annotAuthor = AppContext.getInstance().getSettings().getAnnotAuthor();
        if (annotAuthor == null) annotAuthor = "";
        annotAuthorText.setText(annotAuthor);

        // Read in seconds. The labels come from a single resource split on '#' and are reused by
        // formatTimeout and createTimeoutLayout.
        screenTimeout = AppContext.getInstance().getSettings().getScreenTimeout();
        timeoutLabels = AppContext.getInstance().getContext().getString(AppResource.resolveId(AppResource.R2.string, "setting_screen_timeout_description", R.string.setting_screen_timeout_description)).split("#");
        String text = "";
        // A stored 0 is treated as unset: the label shows the 30-second text and the field becomes
        // 30, so the dialog then marks the 30-second row. Only the field changes; nothing is
        // written back to settings here.
        if (screenTimeout == 0) {
            text = formatTimeout(30, timeoutLabels);
            screenTimeout = 30;
        } else {
            text = formatTimeout(screenTimeout, timeoutLabels);
        }
        screenTimeoutText.setText(text);

        // The pressure-sensitivity row is always made visible and looked up by its compiled id
        // directly, before its toggle is bound.
        contentView.findViewById(R.id.setting_psi_layout).setVisibility(View.VISIBLE);
        pressureSensitivityIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_psi", R.id.setting_psi));
        pressureSensitivityIcon.setOnClickListener(this);
        setToggleIcon(AppContext.getInstance().getSettings().isPressureSensitivity(), pressureSensitivityIcon);
        //region Shared Review 
        if (SkuChecker.isPurchased(AppSku.FOXIT_SUBSCRIBE_ALL)) {
            // The shared-review and tracker block appears only when the subscription SKU is
            // reported purchased. The same code is repeated in refreshSharedReview, which re-runs
            // it on settings changes.
            sharedReviewIdentity = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview_identity_description", R.id.setting_sharedreview_identity_description));

            sharedReviewLayout = contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview_llayout", R.id.setting_sharedreview_llayout));
            trackerLayout = contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_tracker_llayout", R.id.setting_tracker_llayout));

            // The identity row is clickable only when not restricted; the tracker row is always
            // wired whenever the block is shown.
            if (!restricted) {
                sharedReviewLayout.setOnClickListener(this);
            }
            trackerLayout.setOnClickListener(this);
            String reviewerID = AppContext.getInstance().getPreferences().getString("ShareReviewModule", "ReviewerID", null);
            if (reviewerID != null) {
                String reviewerEmail = AppContext.getInstance().getPreferences().getString("ShareReviewModule", "ReviewEmail", "");
                if (reviewerEmail != null) {
                    sharedReviewIdentity.setText(reviewerID + "(" + reviewerEmail + ")");
                }
            }
            // These three findViewById calls look up the same ids as the fields above and set
            // visibility on the whole section together.
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview", R.id.setting_sharedreview)).setVisibility(View.VISIBLE);
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview_llayout", R.id.setting_sharedreview_llayout)).setVisibility(View.VISIBLE);
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_tracker_llayout", R.id.setting_tracker_llayout)).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview", R.id.setting_sharedreview)).setVisibility(View.GONE);
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview_llayout", R.id.setting_sharedreview_llayout)).setVisibility(View.GONE);
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_tracker_llayout", R.id.setting_tracker_llayout)).setVisibility(View.GONE);
        }
        //endregion
        LinearLayout userAgreementLayout = (LinearLayout) contentView.findViewById(R.id.ll_yfxy);
        // These two rows differ only in the "type" extra passed to ST_CPDFPolicyActivity:
        // "userAgreement" or "privacyPolicy". The policy link earlier passes "toPolicy".
        LinearLayout privacyLayout = (LinearLayout) contentView.findViewById(R.id.ll_yszc);
        // Each click takes the current activity from the main manager at tap time, so the intent
        // starts from whichever activity is showing then.
        userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.getInstance().getMainManager().getCurrentActivity(), ST_CPDFPolicyActivity.class);
                intent.putExtra("type", "userAgreement");
                AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.getInstance().getMainManager().getCurrentActivity(), ST_CPDFPolicyActivity.class);
                intent.putExtra("type", "privacyPolicy");
                AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
            }
        });

        // The RMS section is set up after the shared-review block and before the login-author
        // toggle, and may leave its fields unbound (see setupRmsLayout).
        setupRmsLayout();
        //add author in PDF by login function
        loginAuthorIcon = (ImageView) contentView.findViewById(R.id.setting_login_in_author_button);
        // The login-author toggle uses the same flip-and-store pattern as the other toggles in
        // onClick.
        loginAuthorIcon.setOnClickListener(this);
        setToggleIcon(AppContext.getInstance().getSettings().isLoginAuthor(), loginAuthorIcon);
    }

    /**
     * Binds the RMS credential views and shows either the signed-in user or a notice row. On SDK
     * levels below ICE_CREAM_SANDWICH_MR1, and when the SKU is not purchased, it returns without
     * touching or binding them, and the RMS fields keep whatever they held before.
     */
    private void setupRmsLayout() {
        // The SDK level comes from DeviceConfig rather than Build.VERSION directly.
        if (DeviceConfig.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }

        // Unlike refreshRmsLayout, this path has no else branch, so an unpurchased state leaves
        // the RMS layout with its inflated visibility.
        if (SkuChecker.isPurchased(AppSku.FOXIT_SUBSCRIBE_ALL)) {
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                    "setting_rms_layout", R.id.setting_rms_layout)).setVisibility(View.VISIBLE);
            rmsUserLayout = contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                    "setting_rms_user_layout", R.id.setting_rms_user_layout));
            rmsNotifyLayout = contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                    "setting_rms_notify_layout", R.id.setting_rms_notify_layout));
            rmsUserText = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                    "setting_rms_user", R.id.setting_rms_user));
            rmsGotoIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                    "setting_rms_goto", R.id.setting_rms_goto));

            // Exactly one of the user row and the notice row is visible: a non-empty RMS user
            // shows the user row with the name, and an empty or missing one shows the notice row.
            String rmsUserStr = AppContext.getInstance().getSettings().getRmsUser();
            if (!ClickUtil.isEmpty(rmsUserStr)) {
                rmsUserLayout.setVisibility(View.VISIBLE);
                rmsNotifyLayout.setVisibility(View.GONE);
                rmsUserText.setText(rmsUserStr);
            } else {
                rmsUserLayout.setVisibility(View.GONE);
                rmsNotifyLayout.setVisibility(View.VISIBLE);
            }

            // The go-to icon is hidden in restricted mode regardless of whether a user is set.
            if (!restricted) {
                rmsGotoIcon.setVisibility(View.VISIBLE);
            } else {
                rmsGotoIcon.setVisibility(View.GONE);
            }

            // Click handlers are attached only when a user exists and not restricted. Those taps
            // go to the credential-change branch of onClick.
            if (!ClickUtil.isEmpty(rmsUserStr) && !restricted) {
                rmsUserLayout.setOnClickListener(this);
                rmsNotifyLayout.setOnClickListener(this);
                rmsGotoIcon.setOnClickListener(this);
            }

        }
    }

    /**
     * Called from settingsChangeListener. It re-runs the shared-review block of setupView against
     * the current contentView and then refreshes the RMS section, so a subscription change shows
     * or hides both sections.
     */
    private void refreshSharedReview() {
        //region Shared Review 
        if (SkuChecker.isPurchased(AppSku.FOXIT_SUBSCRIBE_ALL)) {
            // Fields are rebound from contentView on every call, so they track the latest inflated
            // view even after onActivated has replaced it.
            sharedReviewIdentity = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview_identity_description", R.id.setting_sharedreview_identity_description));

            sharedReviewLayout = contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview_llayout", R.id.setting_sharedreview_llayout));
            trackerLayout = contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_tracker_llayout", R.id.setting_tracker_llayout));

            if (!restricted) {
                sharedReviewLayout.setOnClickListener(this);
            }
            trackerLayout.setOnClickListener(this);
            String reviewerID = AppContext.getInstance().getPreferences().getString("ShareReviewModule", "ReviewerID", null);
            if (reviewerID != null) {
                String reviewerEmail = AppContext.getInstance().getPreferences().getString("ShareReviewModule", "ReviewEmail", "");
                if (reviewerEmail != null) {
                    sharedReviewIdentity.setText(reviewerID + "(" + reviewerEmail + ")");
                }
            }
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview", R.id.setting_sharedreview)).setVisibility(View.VISIBLE);
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview_llayout", R.id.setting_sharedreview_llayout)).setVisibility(View.VISIBLE);
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_tracker_llayout", R.id.setting_tracker_llayout)).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview", R.id.setting_sharedreview)).setVisibility(View.GONE);
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_sharedreview_llayout", R.id.setting_sharedreview_llayout)).setVisibility(View.GONE);
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id, "setting_tracker_llayout", R.id.setting_tracker_llayout)).setVisibility(View.GONE);
        }
        //endregion
        refreshRmsLayout();
    }

    /**
     * Same as the RMS part of setupRmsLayout, with two differences. Fields are looked up only if
     * still null, so views bound by setupRmsLayout are reused. And when the SKU is not purchased
     * the whole RMS layout is hidden.
     */
    private void refreshRmsLayout() {
        if (DeviceConfig.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }

        if (SkuChecker.isPurchased(AppSku.FOXIT_SUBSCRIBE_ALL)) {
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                    "setting_rms_layout", R.id.setting_rms_layout)).setVisibility(View.VISIBLE);
            // These null checks cover the case where setupRmsLayout returned early, for example
            // when the SKU was bought after the page was built, and the fields were never bound.
            if (rmsUserLayout == null)
                rmsUserLayout = contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                        "setting_rms_user_layout", R.id.setting_rms_user_layout));
            if (rmsNotifyLayout == null)
                rmsNotifyLayout = contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                        "setting_rms_notify_layout", R.id.setting_rms_notify_layout));
            if (rmsUserText == null)
                rmsUserText = (TextView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                        "setting_rms_user", R.id.setting_rms_user));
            if (rmsGotoIcon == null)
                rmsGotoIcon = (ImageView) contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                        "setting_rms_goto", R.id.setting_rms_goto));

            String rmsUserStr = AppContext.getInstance().getSettings().getRmsUser();
            if (!ClickUtil.isEmpty(rmsUserStr)) {
                rmsUserLayout.setVisibility(View.VISIBLE);
                rmsNotifyLayout.setVisibility(View.GONE);
                rmsUserText.setText(rmsUserStr);
            } else {
                rmsUserLayout.setVisibility(View.GONE);
                rmsNotifyLayout.setVisibility(View.VISIBLE);
            }

            if (!restricted) {
                rmsGotoIcon.setVisibility(View.VISIBLE);
            } else {
                rmsGotoIcon.setVisibility(View.GONE);
            }

            if (!ClickUtil.isEmpty(rmsUserStr) && !restricted) {
                rmsUserLayout.setOnClickListener(this);
                rmsNotifyLayout.setOnClickListener(this);
                rmsGotoIcon.setOnClickListener(this);
            }

        } else {
            // Hiding the parent layout also hides the user, notice and go-to views, so their own
            // visibility is left as is.
            contentView.findViewById(AppResource.resolveId(AppResource.R2.id,
                    "setting_rms_layout", R.id.setting_rms_layout)).setVisibility(View.GONE);
        }
    }

    /**
     * Turns seconds into display text using the '#'-split labels: index 0 for seconds, 1 for a
     * single minute, 2 for several minutes, 3 for an hour and 4 for never. It needs at least five
     * label parts.
     */
    private String formatTimeout(int timeout, String[] labels) {
        // Null labels give an empty string, so each dialog row and the summary would show blank
        // text rather than fail.
        if (labels == null) return "";
        String text = "";
        // The special values -1, 30 and 3600 are matched first. Each uses its own label, with a
        // hard-coded number prefix for 30 and 3600.
        if (-1 == timeout) { //never timeout
            text = labels[4];
        } else if (30 == timeout) {
            text = "30 " + labels[0];
        } else if (3600 == timeout) {
            text = "1 " + labels[3];
        } else {
            // Other values are shown as whole minutes by integer division. 120 gives "2 " plus
            // labels[2], 60 gives "1 " plus labels[1], 1800 gives "30 " plus labels[2], and a
            // non-list value such as 90 gives 1 and the singular minute label.
            int minute = timeout / 60;
            if (minute == 1)
                text = minute + " " + labels[1];//minute
            else
                text = minute + " " + labels[2];//minutes
        }
        return text;
    }

    /**
     * Single dispatcher for every row wired with setOnClickListener(this). It compares the view id
     * with each resolved id in turn and acts on the first match. Toggles flip and store at once;
     * list settings open ST_CPDFCollectActivity with a "settingItemName" key; author and timeout
     * open dialogs.
     */
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs, so a double tap cannot flip a
        // toggle twice or open two dialogs or activities.
        if (ClickUtil.isFastDoubleClick()) return;
        // Compared against AppResource.resolveId results, which resolve by name with the compiled
        // id as fallback, the same way setupView found the views.
        int id = v.getId();
        if (id == AppResource.resolveId(AppResource.R2.id, "setting_pages", R.id.setting_pages)) {
            // Toggle pattern: read the current value, draw the icon for its negation, then store
            // the negation. In the later branches that call the getter twice, both calls run
            // before the setter and so see the old value.
            boolean enabled = AppContext.getInstance().getSettings().isPagesEnabled();
            setToggleIcon(!enabled, pagesIcon);
            AppContext.getInstance().getSettings().setPagesEnabled(!enabled);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_voice", R.id.setting_voice)) {
            boolean enabled = AppContext.getInstance().getSettings().isVoiceEnabled();
            setToggleIcon(!enabled, voiceIcon);
            AppContext.getInstance().getSettings().setVoiceEnabled(!enabled);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_general_settings_auto_save", R.id.setting_general_settings_auto_save)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_DOC_AUTO_SAVE");
            boolean enabled = AppContext.getInstance().getSettings().isAutoSave();
            setToggleIcon(!enabled, autoSaveIcon);
            AppContext.getInstance().getSettings().setAutoSave(!enabled);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_remember_last_pos", R.id.setting_remember_last_pos)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_LASTPOSITION");
            setToggleIcon(!AppContext.getInstance().getSettings().isLastPosition(), lastPositionIcon);
            AppContext.getInstance().getSettings().setLastPosition(!AppContext.getInstance().getSettings().isLastPosition());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_restore_last_doc", R.id.setting_restore_last_doc)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_RESTORE_LAST_DOCUMENT");
            setToggleIcon(!AppContext.getInstance().getSettings().isRestoreLastDoc(), restoreDocIcon);
            AppContext.getInstance().getSettings().setRestoreLastDoc(!AppContext.getInstance().getSettings().isRestoreLastDoc());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_highlight_link", R.id.setting_highlight_link)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_HIGHLISHTLINKS");
            setToggleIcon(!AppContext.getInstance().getSettings().isHighlightLinks(), highlightLinkIcon);
            AppContext.getInstance().getSettings().setHighlightLinks(!AppContext.getInstance().getSettings().isHighlightLinks());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_edit_toolbar", R.id.setting_edit_toolbar)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_LASTANNOTPANEL");
            setToggleIcon(!AppContext.getInstance().getSettings().isEditToolbar(), editToolbarIcon);
            AppContext.getInstance().getSettings().setEditToolbar(!AppContext.getInstance().getSettings().isEditToolbar());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_keep_scale", R.id.setting_keep_scale)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_KEEPZOOMRATIO");
            setToggleIcon(!AppContext.getInstance().getSettings().isKeepScale(), keepScaleIcon);
            AppContext.getInstance().getSettings().setKeepScale(!AppContext.getInstance().getSettings().isKeepScale());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_screen_hold", R.id.setting_screen_hold)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_KEEPSCREENON");
            // Turning keep-screen-on on shows the timeout row and pushes the remembered timeout to
            // the screen manager before the keep-screen-on flag is applied to the current
            // activity. Turning it off only hides the row.
            boolean enabled = AppContext.getInstance().getSettings().isKeepScreenOn();
            setToggleIcon(!enabled, screenHoldIcon);
            if (!enabled) {
                screenTimeoutLayout.setVisibility(View.VISIBLE);
                AppContext.getInstance().getScreenManager().setScreenTimeout(screenTimeout);
            } else {
                screenTimeoutLayout.setVisibility(View.GONE);
            }
            // The new keep-screen-on state goes through the screen manager with the current
            // activity, not through a settings setter in this branch.
            AppContext.getInstance().getScreenManager().setKeepScreenOn(!enabled, AppContext.getInstance().getMainManager().getCurrentActivity());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "volume_key_action_set", R.id.setting_volume_key_action_set_rl)) {
            // Volume key mode, page mode, collect type, default permission and both cloud sync
            // rows are all edited in ST_CPDFCollectActivity, told which item by "settingItemName".
            // Their labels here are refreshed by the lifecycle listener on resume.
            Intent intent = new Intent();
            intent.setClass(AppContext.getInstance().getMainManager().getCurrentActivity(), ST_CPDFCollectActivity.class);
            intent.putExtra("settingItemName", "volume_key_mode");
            AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_page_mode_set_rl", R.id.setting_page_mode_set_rl)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_FILEDISPLAYMODE");
            Intent intent = new Intent();
            intent.setClass(AppContext.getInstance().getMainManager().getCurrentActivity(), ST_CPDFCollectActivity.class);
            intent.putExtra("settingItemName", "page_layout_mode");
            AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_page_flipping_by_touch_border", R.id.setting_page_flipping_by_touch_border)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_PAGEFLIPPING");
            // The cached flag is flipped first, then drives the icon, the description text and
            // finally the stored setting, so all three agree.
            pageFlippingOn = !pageFlippingOn;
            setToggleIcon(pageFlippingOn, pageFlippingIcon);
            if (pageFlippingOn) {
                pageFlippingDescription.setText(AppResource.resolveId(AppResource.R2.string, "setting_page_flipping_by_touch_border_on_description", R.string.setting_page_flipping_by_touch_border_on_description));
            } else {
                pageFlippingDescription.setText(AppResource.resolveId(AppResource.R2.string, "setting_page_flipping_by_touch_border_off_description", R.string.setting_page_flipping_by_touch_border_off_description));
            }
            AppContext.getInstance().getSettings().setPageFlipping(pageFlippingOn);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_annot_author_layout", R.id.setting_annot_author_layout)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_ANNOTAUTHOR");
            // The author dialog reuses a generic dialog with its title hidden, and shows its edit
            // field prefilled and fully selected so typing replaces the current name.
            final CommonDialog dialog = new CommonDialog(AppContext.getInstance().getMainManager().getCurrentActivity());
            dialog.setTitle(AppResource.resolveId(AppResource.R2.string, "fx_string_rename", R.string.fx_string_rename));
            dialog.getTitleView().setVisibility(View.GONE);
            // Two input filters apply in array order: a 15-character length limit, then a filter
            // that rejects any inserted chunk containing one of the listed characters.
            final EditText editText = dialog.getEditText();

            //Avoiding inputting emoji.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15), new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Scans each char of the inserted text, not code points. One matching char
                    // anywhere in a pasted chunk drops the entire chunk.
                    char[] cs = source.toString().toCharArray();
                    for (int i = 0; i < cs.length; i++) {
                        if (cs[i] == 55356
                                || cs[i] == 55357
                                || cs[i] == '\u2693'
                                || cs[i] == '\u270c'
                                || cs[i] == '\u263a'
                                ) {
                            // Returning an empty string tells the framework to replace the
                            // inserted text with nothing.
                            return "";
                        }
                    }
                    // Returning null accepts the inserted text unchanged.
                    return null;
                }
            }});

            // annotAuthor was normalized to non-null in setupView, so the prefill never receives
            // null.
            editText.setText(annotAuthor);
            editText.selectAll();

            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is trimmed before being stored and shown, so "  Ann " is saved as
                    // "Ann". An empty result is allowed and saved as an empty author.
                    annotAuthor = editText.getText().toString().trim();
                    annotAuthorText.setText(annotAuthor);
                    AppContext.getInstance().getSettings().setAnnotAuthor(annotAuthor);
                    ClickUtil.hideSoftInput(editText);
                    dialog.dismiss();
                }
            });
            dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtil.hideSoftInput(editText);
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The soft keyboard is requested after show() so the edit field is on screen when it
            // asks for input; both buttons hide it again before dismissing.
            ClickUtil.showSoftInput(editText);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_screen_timeout_layout", R.id.setting_screen_timeout_layout)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_SCREENTIMEOUT");
            // Builds the labels for all eight timeout choices and finds the index of the current
            // timeout to mark in the dialog.
            int length = timeoutValues.length;
            // If the current timeout matches no listed value, select stays 0 and the first row, 30
            // seconds, is the one marked.
            int select = 0;

            String[] data = new String[timeoutValues.length];
            for (int i = 0; i < length; i++) {
                data[i] = formatTimeout(timeoutValues[i], timeoutLabels);
                if (screenTimeout == timeoutValues[i]) {
                    select = i;
                }
            }

            // data holds the same labels that createTimeoutLayout writes into its rows; its
            // listeners use data[i] for the summary text after a choice.
            LinearLayout layout = createTimeoutLayout(select, data);

            // Assigned to the field before show() so the row listeners inside the layout can
            // dismiss it. Tapping outside cancels without changing the timeout.
            timeoutDialog = new Dialog(AppContext.getInstance().getMainManager().getCurrentActivity(), R.style.setting_timeout_dialog_style);
            timeoutDialog.setContentView(layout);
            timeoutDialog.setCanceledOnTouchOutside(true);
            timeoutDialog.show();
            // The window is widened to the full screen width after the dialog is showing; the
            // height is left to the style and content.
            WindowManager.LayoutParams lp = timeoutDialog.getWindow().getAttributes();
            lp.width = AppContext.getInstance().getDisplay().getScreenWidth();
            timeoutDialog.getWindow().setAttributes(lp);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_psi", R.id.setting_psi)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_PRESSURESENSITIVITY");
            setToggleIcon(!AppContext.getInstance().getSettings().isPressureSensitivity(), pressureSensitivityIcon);
            AppContext.getInstance().getSettings().setPressureSensitivity(!AppContext.getInstance().getSettings().isPressureSensitivity());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_login_in_author_button", R.id.setting_login_in_author_button)) {
            //add author in PDF by login function
            setToggleIcon(!AppContext.getInstance().getSettings().isLoginAuthor(), loginAuthorIcon);
            AppContext.getInstance().getSettings().setLoginAuthor(!AppContext.getInstance().getSettings().isLoginAuthor());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_sharedreview_llayout", R.id.setting_sharedreview_llayout)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_IDENTITYINFORMATION");
            // The identity dialog is shown and refreshed first, and the identity-change callback
            // is attached after that.
            ShareReviewDialog dialog = new ShareReviewDialog(AppContext.getInstance().getMainManager().getCurrentActivity(), 0);
            dialog.show();
            dialog.refresh();
            dialog.setOnIdentityChangedListener(new ShareReviewDialog.OnIdentityChangedListener() {
                @Override
                public void onChanged(int id) {
                    // On every identity change the label is rebuilt from preferences as
                    // "id(email)". With no reviewer ID it shows the identity dialog title string
                    // instead.
                    String reviewerID = AppContext.getInstance().getPreferences().getString("ShareReviewModule", "ReviewerID", null);
                    String reviewerEmail = AppContext.getInstance().getPreferences().getString("ShareReviewModule", "ReviewEmail", "");
                    if (reviewerID != null && reviewerEmail != null) {
                        sharedReviewIdentity.setText(reviewerID + "(" + reviewerEmail + ")");
                    } else {
                        sharedReviewIdentity.setText(AppResource.resolveId(AppResource.R2.string, "rv_sharereview_identity_dgtitle", R.string.rv_sharereview_identity_dgtitle));
                    }
                }
            });
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_remember_document_screen", R.id.setting_remember_document_screen)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_LASTSCREENORIENTATION");
            setToggleIcon(!AppContext.getInstance().getSettings().isRememberScreen(), rememberScreenIcon);
            AppContext.getInstance().getSettings().setRememberScreen(!AppContext.getInstance().getSettings().isRememberScreen());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_highlight_form", R.id.setting_highlight_form)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_HIGHLIGHTFROMFIELD");
            setToggleIcon(!AppContext.getInstance().getSettings().isHighlightForm(), highlightFormIcon);
            AppContext.getInstance().getSettings().setHighlightForm(!AppContext.getInstance().getSettings().isHighlightForm());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_data_statistic_track", R.id.setting_data_statistic_track)) {
            // enabled holds the old value. The icon and stored setting take its negation before
            // statistics are switched.
            boolean enabled = AppContext.getInstance().getSettings().isTracking();
            setToggleIcon(!enabled, dataTrackIcon);
            AppContext.getInstance().getSettings().setTracking(!enabled);

            // The ordering keeps the event logged while statistics are active in both directions:
            // when turning tracking off the event is logged before disable, and when turning it
            // on, after enable.
            if (enabled) {
                com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_ALLOWTRACKING");
                com.ralderia.statistic.Statistics.disable();
            } else {
                com.ralderia.statistic.Statistics.enable();
                com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_ALLOWTRACKING");
            }
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_cpdf_convert_img", R.id.setting_cpdf_convert_img)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_CONVERT2CPDF");
            setToggleIcon(!AppContext.getInstance().getSettings().isConvertToCpdf(), cpdfConvertIcon);
            AppContext.getInstance().getSettings().setConvertToCpdf(!AppContext.getInstance().getSettings().isConvertToCpdf());
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_cpdf_collect_root", R.id.setting_cpdf_collect_root)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_DATACOLLECTION");
            Intent intent = new Intent();
            intent.setClass(AppContext.getInstance().getMainManager().getCurrentActivity(), ST_CPDFCollectActivity.class);
            intent.putExtra("settingItemName", "setting_cpdf_collect_type");
            AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_cpdf_default_permission", R.id.setting_cpdf_default_permission)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_DEFAULTPERMISSIONS");
            Intent intent = new Intent();
            intent.setClass(AppContext.getInstance().getMainManager().getCurrentActivity(), ST_CPDFCollectActivity.class);
            intent.putExtra("settingItemName", "setting_cpdf_permission");
            AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_tracker_llayout", R.id.setting_tracker_llayout)) {
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_TRACKER");
            // The tracker row starts Setting_TrackerListFragment through an activity intent with
            // no extras.
            Intent intent = new Intent();
            intent.setClass(AppContext.getInstance().getMainManager().getCurrentActivity(), Setting_TrackerListFragment.class);
            AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_rms_notify_layout", R.id.setting_rms_notify_layout)
                || id == AppResource.resolveId(AppResource.R2.id, "setting_rms_goto", R.id.setting_rms_goto)
                || id == AppResource.resolveId(AppResource.R2.id, "setting_rms_user_layout", R.id.setting_rms_user_layout)) {

            // All three RMS views share this branch. They only have listeners when an RMS user is
            // set and not restricted (see setupRmsLayout).
            com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_CHANGECREDENTIAL");
            // The helper reports the resulting user through a callback. An empty or missing user
            // shows the notice row; otherwise the user row with the name.
            RmsCredentialHelper rmsHelper = new RmsCredentialHelper();
            rmsHelper.changeCredential(AppContext.getInstance().getMainManager().getCurrentActivity(), new RmsCredentialHelper.Callback() {
                @Override
                public void onResult(final String rmsUser) {
                    // Posted to the main handler so the view changes run on the UI thread
                    // whichever thread delivers the result.
                    AppContext.getInstance().getThreadManager().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // These views must have been bound by setupRmsLayout or
                            // refreshRmsLayout, which is the case whenever their listeners were
                            // attached.
                            if (ClickUtil.isEmpty(rmsUser)) {
                                rmsNotifyLayout.setVisibility(View.VISIBLE);
                                rmsUserLayout.setVisibility(View.GONE);
                            } else {
                                rmsNotifyLayout.setVisibility(View.GONE);
                                rmsUserLayout.setVisibility(View.VISIBLE);
                                rmsUserText.setText(rmsUser);
                            }
                        }
                    });
                }
            });

        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_cloudsync_size_ly", R.id.setting_cloudsync_size_ly)) {
            // The cloud sync size row is hidden in setupView, but this branch still opens its
            // editor if the row is ever clicked.
            Intent intent = new Intent();
            intent.setClass(AppContext.getInstance().getMainManager().getCurrentActivity(), ST_CPDFCollectActivity.class);
            intent.putExtra("settingItemName", "setting_cloud_sync_size");
            AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
        } else if (id == AppResource.resolveId(AppResource.R2.id, "setting_cloudsync_collection_ly", R.id.setting_cloudsync_collection_ly)) {
            Intent intent = new Intent();
            intent.setClass(AppContext.getInstance().getMainManager().getCurrentActivity(), ST_CPDFCollectActivity.class);
            intent.putExtra("settingItemName", "setting_cloud_sync_collection");
            AppContext.getInstance().getMainManager().getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * Sets the on or off drawable resolved by name with the compiled drawable as fallback. It only
     * draws; storing the value is up to the caller.
     */
    private void setToggleIcon(boolean on, ImageView icon) {
        if (on) {
            icon.setImageResource(AppResource.resolveId(AppResource.R2.drawable, "setting_on", R.drawable._30500_setting_on));
        } else {
            icon.setImageResource(AppResource.resolveId(AppResource.R2.drawable, "setting_off", R.drawable._30500_setting_off));
        }

    }

    /**
     * Maps the stored volume key mode to its label: 0 is none, 1 page flipping, 2 zoom. Any other
     * value, such as 5 or -1, shows the page-flipping label.
     */
    private void setVolumeKeyText(int mode) {
        if (mode == 0) {
            volumeKeyText.setText(AppResource.resolveId(AppResource.R2.string, "fx_string_none", R.string.fx_string_none));
        } else if (mode == 1) {
            volumeKeyText.setText(AppResource.resolveId(AppResource.R2.string, "setting_volume_key_action_page_flipping", R.string.setting_volume_key_action_page_flipping));
        } else if (mode == 2) {
            volumeKeyText.setText(AppResource.resolveId(AppResource.R2.string, "setting_volume_key_action_zoom", R.string.setting_volume_key_action_zoom));
        } else {
            volumeKeyText.setText(AppResource.resolveId(AppResource.R2.string, "setting_volume_key_action_page_flipping", R.string.setting_volume_key_action_page_flipping));
        }
    }

    /**
     * Maps the stored page mode to its label: 1 single page, 2 continuous, 3 reflow. Any other
     * value, such as 0, falls back to the single-page label.
     */
    private void setPageModeText(int mode) {
        if (mode == 1) {
            pageModeDescription.setText(AppResource.resolveId(AppResource.R2.string, "setting_page_mode_description_single_page", R.string.setting_page_mode_description_single_page));
        } else if (mode == 2) {
            pageModeDescription.setText(AppResource.resolveId(AppResource.R2.string, "setting_page_mode_description_continue_page", R.string.setting_page_mode_description_continue_page));
        } else if (mode == 3) {
            pageModeDescription.setText(AppResource.resolveId(AppResource.R2.string, "setting_page_mode_description_reflow_page", R.string.setting_page_mode_description_reflow_page));
        } else {
            pageModeDescription.setText(AppResource.resolveId(AppResource.R2.string, "setting_page_mode_description_single_page", R.string.setting_page_mode_description_single_page));
        }
    }

    /**
     * Maps a collect type to its label and also writes the type back to settings on every call. 1
     * and 2 are stored as they are, and 3 or any other value is stored as 3. So reading the label
     * turns an unknown stored value, for example 0 or 7, into 3. It is for the Data collection
     * label only; the Cloud sync network label comes from getCloudSyncCollectText.
     */
    private String getCollectText(int collectType) {
        if (collectType == 1) {//关闭
            AppContext.getInstance().getSettings().setCollectType(1);
            return AppContext.getInstance().getContext().getResources().getString(AppResource.resolveId(AppResource.R2.string, "setting_cpdf_collect_disable", R.string.setting_cpdf_collect_disable));
        } else if (collectType == 2) {//wifi
            AppContext.getInstance().getSettings().setCollectType(2);
            return AppContext.getInstance().getContext().getResources().getString(AppResource.resolveId(AppResource.R2.string, "setting_cpdf_collect_wifi", R.string.setting_cpdf_collect_wifi));
        } else if (collectType == 3) {//任意网络
            AppContext.getInstance().getSettings().setCollectType(3);
            return AppContext.getInstance().getContext().getResources().getString(AppResource.resolveId(AppResource.R2.string, "setting_cpdf_collect_wifi_cell", R.string.setting_cpdf_collect_wifi_cell));
        } else {//否则,都默认"任意网络"
            AppContext.getInstance().getSettings().setCollectType(3);
            return AppContext.getInstance().getContext().getResources().getString(AppResource.resolveId(AppResource.R2.string, "setting_cpdf_collect_wifi_cell", R.string.setting_cpdf_collect_wifi_cell));
        }
    }

    /** The Cloud sync network label of a value, with the same texts; it stores nothing. */
    private String getCloudSyncCollectText(int type) {
        // 1 maps to the disable text, 2 to the Wi-Fi text, and any other value, such as 0 or 3, to
        // the Wi-Fi-and-cellular text. It reads the compiled ids directly without
        // AppResource.resolveId.
        return AppContext.getInstance().getContext().getResources().getString(type == 1 ? R.string.setting_cpdf_collect_disable : type == 2 ? R.string.setting_cpdf_collect_wifi : R.string.setting_cpdf_collect_wifi_cell);
    }

    /**
     * Inflates the eight-row timeout picker. Each row shows formatTimeout of the matching
     * timeoutValues entry, the row at index select gets its radio image set, and each row's
     * listener applies its value. The rows are fixed at eight, matching timeoutValues' length.
     */
    private LinearLayout createTimeoutLayout(int select, final String[] data) {
        LinearLayout layout = (LinearLayout) View.inflate(AppContext.getInstance().getMainManager().getCurrentActivity(), R.layout._30500_setting_timeout, null);
        // Row labels are computed again here from timeoutValues and timeoutLabels rather than
        // taken from data, and they give the same strings as data.
        final TextView time_1 = (TextView) layout.findViewById(R.id.time_1);
        time_1.setText(formatTimeout(timeoutValues[0], timeoutLabels));
        final TextView time_2 = (TextView) layout.findViewById(R.id.time_2);
        time_2.setText(formatTimeout(timeoutValues[1], timeoutLabels));
        final TextView time_3 = (TextView) layout.findViewById(R.id.time_3);
        time_3.setText(formatTimeout(timeoutValues[2], timeoutLabels));
        final TextView time_4 = (TextView) layout.findViewById(R.id.time_4);
        time_4.setText(formatTimeout(timeoutValues[3], timeoutLabels));
        final TextView time_5 = (TextView) layout.findViewById(R.id.time_5);
        time_5.setText(formatTimeout(timeoutValues[4], timeoutLabels));
        final TextView time_6 = (TextView) layout.findViewById(R.id.time_6);
        time_6.setText(formatTimeout(timeoutValues[5], timeoutLabels));
        final TextView time_7 = (TextView) layout.findViewById(R.id.time_7);
        time_7.setText(formatTimeout(timeoutValues[6], timeoutLabels));
        final TextView time_8 = (TextView) layout.findViewById(R.id.time_8);
        time_8.setText(formatTimeout(timeoutValues[7], timeoutLabels));

        // Only the row at index select gets its radio image replaced. An index outside 0 to 7
        // matches no case and leaves every radio image as inflated.
        switch (select) {
            case 0:
                ((ImageView) layout.findViewById(R.id.time_radio_1)).setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 1:
                ((ImageView) layout.findViewById(R.id.time_radio_2)).setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 2:
                ((ImageView) layout.findViewById(R.id.time_radio_3)).setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 3:
                ((ImageView) layout.findViewById(R.id.time_radio_4)).setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 4:
                ((ImageView) layout.findViewById(R.id.time_radio_5)).setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 5:
                ((ImageView) layout.findViewById(R.id.time_radio_6)).setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 6:
                ((ImageView) layout.findViewById(R.id.time_radio_7)).setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
            case 7:
                ((ImageView) layout.findViewById(R.id.time_radio_8)).setImageResource(R.drawable._30500_setting_radio_btn_normal);
                break;
        }

        ((RelativeLayout) layout.findViewById(R.id.time_layout_1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row listener does the same five steps with its own index: store the seconds
                // in the field, pass them to the screen manager, show data[i] as the summary,
                // dismiss the dialog, then apply the timeout to the current activity.
                screenTimeout = timeoutValues[0];
                AppContext.getInstance().getScreenManager().setScreenTimeout(screenTimeout);
                screenTimeoutText.setText(data[0]);
                timeoutDialog.dismiss();
                // The value is applied to the activity only after it has been set on the screen
                // manager, so the activity picks up the new timeout.
                AppContext.getInstance().getScreenManager().applyScreenTimeout(AppContext.getInstance().getMainManager().getCurrentActivity());
            }
        });

        ((RelativeLayout) layout.findViewById(R.id.time_layout_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenTimeout = timeoutValues[1];
                AppContext.getInstance().getScreenManager().setScreenTimeout(screenTimeout);
                screenTimeoutText.setText(data[1]);
                timeoutDialog.dismiss();
                AppContext.getInstance().getScreenManager().applyScreenTimeout(AppContext.getInstance().getMainManager().getCurrentActivity());
            }
        });

        ((RelativeLayout) layout.findViewById(R.id.time_layout_3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenTimeout = timeoutValues[2];
                AppContext.getInstance().getScreenManager().setScreenTimeout(screenTimeout);
                screenTimeoutText.setText(data[2]);
                timeoutDialog.dismiss();
                AppContext.getInstance().getScreenManager().applyScreenTimeout(AppContext.getInstance().getMainManager().getCurrentActivity());
            }
        });

        ((RelativeLayout) layout.findViewById(R.id.time_layout_4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenTimeout = timeoutValues[3];
                AppContext.getInstance().getScreenManager().setScreenTimeout(screenTimeout);
                screenTimeoutText.setText(data[3]);
                timeoutDialog.dismiss();
                AppContext.getInstance().getScreenManager().applyScreenTimeout(AppContext.getInstance().getMainManager().getCurrentActivity());
            }
        });

        ((RelativeLayout) layout.findViewById(R.id.time_layout_5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenTimeout = timeoutValues[4];
                AppContext.getInstance().getScreenManager().setScreenTimeout(screenTimeout);
                screenTimeoutText.setText(data[4]);
                timeoutDialog.dismiss();
                AppContext.getInstance().getScreenManager().applyScreenTimeout(AppContext.getInstance().getMainManager().getCurrentActivity());
            }
        });

        ((RelativeLayout) layout.findViewById(R.id.time_layout_6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenTimeout = timeoutValues[5];
                AppContext.getInstance().getScreenManager().setScreenTimeout(screenTimeout);
                screenTimeoutText.setText(data[5]);
                timeoutDialog.dismiss();
                AppContext.getInstance().getScreenManager().applyScreenTimeout(AppContext.getInstance().getMainManager().getCurrentActivity());
            }
        });

        ((RelativeLayout) layout.findViewById(R.id.time_layout_7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenTimeout = timeoutValues[6];
                AppContext.getInstance().getScreenManager().setScreenTimeout(screenTimeout);
                screenTimeoutText.setText(data[6]);
                timeoutDialog.dismiss();
                AppContext.getInstance().getScreenManager().applyScreenTimeout(AppContext.getInstance().getMainManager().getCurrentActivity());
            }
        });

        ((RelativeLayout) layout.findViewById(R.id.time_layout_8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenTimeout = timeoutValues[7];
                AppContext.getInstance().getScreenManager().setScreenTimeout(screenTimeout);
                screenTimeoutText.setText(data[7]);
                timeoutDialog.dismiss();
                AppContext.getInstance().getScreenManager().applyScreenTimeout(AppContext.getInstance().getMainManager().getCurrentActivity());
            }
        });

        // Cancel only dismisses; screenTimeout, the summary and the screen manager keep their
        // previous values.
        TextView cancel = (TextView) layout.findViewById(R.id.time_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeoutDialog.dismiss();
            }
        });

        return layout;
    }

    /**
     * Public entry point: logs the settings-button event, then asks the main manager to show this
     * module, which brings the page on screen.
     */
    public void openSettings() {
        com.ralderia.statistic.Statistics.getInstance().logEvent(AppContext.getInstance().getContext(), "SETTING_BUTTON");
        AppContext.getInstance().getMainManager().showModule(this);
    }
}
