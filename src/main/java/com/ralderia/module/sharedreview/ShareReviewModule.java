/*
 * Runs the shared-review user interface for the document open in the reader. On load it creates or
 * upgrades two database tables, builds two toolbars and a reusable toast, and registers listeners
 * with the reader, the document manager, the comment counter and the event manager.
 * ShareReviewManager does the network work and reports back through reviewListener, which swaps
 * toolbars, enables buttons, shows toasts and dialogs, and schedules the two Handler-driven
 * polling runnables. Session start and stop events arrive through sessionListener and move
 * reviewState between idle, active and stopped; opening a document resets that state and closing
 * it tears the session down. loadModule must run before anything else, because it assigns reader,
 * manager and every view the callbacks touch.
 */
package com.ralderia.module.sharedreview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.foxit.mobile.pdf.lite.R;
import com.ralderia.app.AppContext;
import com.ralderia.app.AppModule;
import com.ralderia.app.common.ResultCallback;
import com.ralderia.app.common.TaskCallback;
import com.ralderia.app.database.DatabaseHelper;
import com.ralderia.app.lifecycle.ActivityLifecycleAdapter;
import com.ralderia.app.lifecycle.ActivityLifecycleListener;
import com.ralderia.app.event.CpdfShareReviewListener;
import com.ralderia.app.event.DocumentEventAdapter;
import com.ralderia.app.event.DocumentEventListener;
import com.ralderia.app.event.StatusChangeAdapter;
import com.ralderia.app.event.StatusChangeListener;
import com.ralderia.app.logger.AppLogger;
import com.ralderia.app.util.AppResource;
import com.ralderia.app.util.ClickUtil;
import com.ralderia.doc.DocumentInfo;
import com.ralderia.doc.model.DM_Document;
import com.ralderia.module.connectpdf.account.AccountManager;
import com.ralderia.read.DocReader;
import com.ralderia.read.StateChangeListener;
import com.ralderia.view.dialog.common.MessageDialog;
import com.ralderia.view.dialog.common.listener.DialogResultListener;

import java.util.ArrayList;

/**
 * Drives the shared-review toolbars, toasts, polling timers and join/leave flow for the open
 * document. Two toolbars share one container: publishToolbarView has publish, check and online
 * buttons, and joinToolbarView has join and attendees buttons.
 */
public class ShareReviewModule implements AppModule {
    /**
     * Kept so that a later join prompt from onCanJoin can dismiss a stop notice that is still on
     * screen; it is assigned only by showStopDialog.
     */
    private MessageDialog stopDialog;
    /**
     * Kept so that a matching stop event can dismiss a join prompt that is still waiting for an
     * answer; it is assigned only by showJoinDialog.
     */
    private MessageDialog joinDialog;
    /**
     * Both toolbars are inflated once in initToolbar and reused for the whole module lifetime;
     * onToolbarShow, onCanJoin and showJoinDialog decide which one is placed in container.
     */
    private View publishToolbarView;
    private View joinToolbarView;
    private DocReader reader;
    /**
     * Rebound to the status area of whichever toolbar was last put in container, so
     * bindStatusClick and showInstructionMask act on the toolbar the user can see.
     */
    private RelativeLayout statusLayout;
    /**
     * Created in loadModule; every publish, check, join, leave and sync request goes through it,
     * and its results come back through reviewListener.
     */
    private ShareReviewManager manager;
    /**
     * Delay in milliseconds between syncTask runs: 300000 ms is five minutes. Being static, it is
     * shared by every instance of the module.
     */
    private static long pollInterval = 300000;
    /**
     * Delay in milliseconds between networkTask runs. It starts at 10000 ms, ten seconds, and
     * onCheckIntervalReceived replaces it with the server value converted from seconds.
     */
    private static long checkInterval = 10000;
    /**
     * The toast views are built once in initToast and reused; each notice sets icon, title and
     * content, and hides content when it has none, before calling show.
     */
    private LinearLayout toastView;
    private TextView toastTitle;
    private TextView toastContent;
    private ImageView toastIcon;
    private Toast toast;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the module;
     * syncTask and networkTask are both scheduled through it.
     */
    private Handler handler;
    private ImageView publishButton;
    private ImageView checkButton;
    private ImageView onlineButton;
    private ImageView joinButton;
    private ImageView attendeesButton;
    /**
     * True while the publish toolbar is drawn as offline. showOfflineState and onOffline set it,
     * showOnlineState clears it, and the online button toggles it; while true, onPublishEnabled
     * and onCheckFinished leave the buttons disabled.
     */
    private boolean offline;
    /**
     * The wanted or confirmed membership in the session. Button taps and dialogs change it first
     * and then call updateJoinState, which acts on it; join, leave and login results write the
     * real outcome back.
     */
    private boolean joined;

    /**
     * Holds stateIdle, stateActive or stateStopped. Opening a document resets it to 0.
     * onShareReviewStart moves it to stateActive, and onShareReviewStop moves it to stateStopped.
     */
    private int reviewState;
    /**
     * The three state values are fixed in the constructor as idle 0, active 1 and stopped 2;
     * onLeaveResult relies on idle being the only value below active.
     */
    private final int stateActive;
    private final int stateStopped;
    private final int stateIdle;
    /**
     * The reader's review bar container. Every addView call is preceded by removeAllViews, so it
     * holds at most one toolbar, and readListener keeps its visibility in step with the reader's
     * toolbar.
     */
    private ViewGroup container;
    /**
     * Static and rebound to the count label of the toolbar that is shown; it must be bound before
     * updateBadge or setCountVisible run, because neither checks it for null.
     */
    private static TextView countText;
    /**
     * Bound only from joinToolbarView. setCountVisible dereferences it without a check, so it needs
     * the join toolbar to have been bound first.
     */
    private static ImageView exclamationIcon;
    /**
     * Set by onSyncStarted and cleared on document open; it decides whether onActivityResumed and
     * showOnlineState restart syncTask.
     */
    private boolean sessionActive;

    /**
     * Static, so one listener set through setCallback is shared by all instances; every call site
     * in this class checks it for null first.
     */
    private static ShareReviewListener callback;

    /**
     * Outbound notifications for an embedding component: review item changes keyed by annotation
     * UUID, visibility of the count badge, session start and stop, and document close.
     */
    public static interface ShareReviewListener {
        public void onReviewAdded(String annotUUID);

        public void onReviewModified(String annotUUID);

        public void onReviewDeleted(String annotUUID);

        /**
         * Receives false whenever the exclamation icon is hidden in favour of the count, and true
         * only when the status area is tapped while that icon is showing.
         */
        public void onCountVisibilityChanged(boolean visibile);

        public void onSessionStarted();

        public void onSessionStopped();

        public void onDocumentClosed();
    }

    /**
     * Only fixes the state constants and creates the Handler; the manager, views and listeners are
     * set up later in loadModule.
     */
    public ShareReviewModule() {
        stateActive = 1;
        stateStopped = 2;
        stateIdle = 0;
        handler = new Handler();
    }

    /**
     * Static, so it can be called without a module instance; passing null silences every
     * notification, since each call site checks for null.
     */
    public static void setCallback(ShareReviewListener cb) {
        callback = cb;
    }

    @Override
    public boolean loadModule() {
        // Order matters here: reader and manager must be assigned before initToolbar and
        // initToast, which read the main frame and wire buttons that call into manager.
        reader = AppContext.getInstance().getReader();
        manager = new ShareReviewManager();
        initToolbar();
        initToast();
        // First run creates the ShareReviewModule table with seven text columns; an existing table
        // lacking reviewID gets that column added by ALTER TABLE, so stored rows survive.
        DatabaseHelper database = AppContext.getInstance().getDatabaseHelper();
        String moduleName = "ShareReviewModule";
        if (!database.tableExists(moduleName)) {
            ArrayList<DatabaseHelper.Column> columns = new ArrayList<DatabaseHelper.Column>();
            columns.add(new DatabaseHelper.Column("docName","VARCHAR"));
            columns.add(new DatabaseHelper.Column("email","VARCHAR"));
            columns.add(new DatabaseHelper.Column("reviewID","VARCHAR"));
            columns.add(new DatabaseHelper.Column("name","VARCHAR"));
            columns.add(new DatabaseHelper.Column("jobTitle","VARCHAR"));
            columns.add(new DatabaseHelper.Column("type","VARCHAR"));
            columns.add(new DatabaseHelper.Column("count","VARCHAR"));
            database.createTable("ShareReviewModule", columns);
        } else if (!database.columnExists(moduleName, "reviewID")) {
            database.getDatabase().execSQL("alter table "+moduleName+" add reviewID varchar(36)");
        }
        // Same create-or-upgrade pattern for CPDFSRModule: a fresh table gets sessionID and
        // joined, while an older table only gains the sessionID column.
        if (!database.tableExists("CPDFSRModule")) {
            ArrayList<DatabaseHelper.Column> columns = new ArrayList<DatabaseHelper.Column>();
            columns.add(new DatabaseHelper.Column("sessionID","VARCHAR"));
            columns.add(new DatabaseHelper.Column("joined","INTEGER"));
            database.createTable("CPDFSRModule", columns);
        } else if (!database.columnExists("CPDFSRModule", "sessionID")) {
            database.getDatabase().execSQL("alter table CPDFSRModule add sessionID varchar(32)");
        }
        // Listeners are registered only after the toolbars and toast they update have been built,
        // so no callback arrives before those views exist.
        manager.setListener(reviewListener);
        reader.registerStateChangeListener(readListener);
        reader.registerLifecycleListener(lifecycleListener);
        CommentCountManager.getInstance().setCountListener(countListener);
        AppContext.getInstance().getEventManager().registerDocumentEventListener(documentListener);
        // The manager is itself registered as a document event listener, so it receives document
        // events directly as well as through documentListener below.
        reader.getDocManager().registerEventListener(manager);
        AppContext.getInstance().getEventManager().registerStatusListener(statusListener);
        AppContext.getInstance().getEventManager().registerCpdfShareReviewListener(sessionListener);
        return true;
    }

    private void initToast() {
        // Builds one Toast with a custom view that every notice reuses; it is shown centred on
        // screen.
        toastView = (LinearLayout) View.inflate(reader.getMainFrame().getContext(),
                AppResource.resolveId(
                        AppResource.R2.layout, "", R.layout._30500_rv_sharereview_toast), null);
        toastIcon = (ImageView) toastView.findViewById(AppResource.resolveId(
                AppResource.R2.id,
                "rv_sharereview_toast_icon", R.id.rv_sharereview_toast_icon));
        toastTitle = (TextView) toastView.findViewById(AppResource
                .resolveId(
                        AppResource.R2.id,
                        "rv_sharereview_toast_title", R.id.rv_sharereview_toast_title));
        toastContent = (TextView) toastView.findViewById(AppResource
                .resolveId(
                        AppResource.R2.id,
                        "rv_sharereview_toast_contents", R.id.rv_sharereview_toast_contents));
        toast = new Toast(reader.getMainFrame().getContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        int screenWidth = AppContext.getInstance().getDisplay().getScreenWidth();
        int screenHeight = AppContext.getInstance().getDisplay().getScreenHeight();
        // The toast width is two thirds of the shorter screen side, so it fits in both
        // orientations: on a 1080 by 1920 screen the short side is 1080 and 1080 * 4 / 6 gives 720
        // pixels.
        int shortSide = (screenWidth > screenHeight) ? screenHeight : screenWidth;
        LinearLayout.LayoutParams toastParams = new LinearLayout.LayoutParams(
                shortSide * 4 / 6, LayoutParams.WRAP_CONTENT);
        // The inflated toast layout is wrapped in a plain LinearLayout so that the LayoutParams
        // carrying the computed width take effect.
        LinearLayout containerView = new LinearLayout(reader.getMainFrame().getContext());
        containerView.addView(toastView, toastParams);
        toast.setView(containerView);
    }

    private void initToolbar() {
        // The container starts hidden; it becomes visible only when a toolbar is placed in it. The
        // count label, status area and exclamation icon are bound later, at that moment.
        container = reader.getMainFrame().getReviewBarContainer();
        container.setVisibility(View.GONE);
        publishToolbarView = View.inflate(reader.getMainFrame().getContext(),
                AppResource.resolveId(
                        AppResource.R2.layout, "sharereview_srtoolbar", R.layout._30500_sharereview_srtoolbar), null);
        publishButton = (ImageView) publishToolbarView.findViewById(AppResource
                .resolveId(
                        AppResource.R2.id,
                        "rv_sr_tool_publish_iv", R.id.rv_sr_tool_publish_iv));
        checkButton = (ImageView) publishToolbarView.findViewById(AppResource
                .resolveId(
                        AppResource.R2.id,
                        "rv_sr_tool_check_iv", R.id.rv_sr_tool_check_iv));
        onlineButton = (ImageView) publishToolbarView.findViewById(AppResource
                .resolveId(
                        AppResource.R2.id,
                        "rv_sr_tool_online_iv", R.id.rv_sr_tool_online_iv));

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reader state 2 is switched to 4 before the tap is handled; the same guard opens
                // each publish-toolbar click and the status-area click.
                if (reader.getState() == 2) {
                    reader.setState(4);
                }
                // Without network the button does nothing except show the no-internet toast and
                // the offline look, which also disables check and publish.
                if (!ClickUtil.isNetworkAvailable(reader.getMainFrame().getContext())) {
                    AppContext.getInstance().getToastManager()
                            .show(
                                    AppResource.resolveId(
                                            AppResource.R2.string,
                                            "rv_sharereview_toast_internetdisable", R.string.rv_sharereview_toast_internetdisable),
                                    Toast.LENGTH_SHORT);
                    showOfflineState();
                    return;
                }
                // Disabled until onCheckFinished turns it back on when not offline, so repeated
                // taps cannot start overlapping checks; syncTask calls checkUpdates with 1 instead
                // of 2.
                checkButton.setEnabled(false);
                manager.checkUpdates(2);
            }
        });
        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reader.getState() == 2) {
                    reader.setState(4);
                }
                // Guards run in order: a finished review only shows a toast, missing network
                // forces offline, and a review for which isSmbReview is true but no password is
                // stored asks for one and leaves offline unchanged.
                if (manager.isReviewOver()) {
                    AppContext.getInstance().getToastManager()
                            .show(
                                    AppResource.getString(reader.getMainFrame().getContext(),
                                            "rv_sharereview_docinfo_status_over",
                                            R.string.rv_sharereview_docinfo_status_over), Toast.LENGTH_SHORT);
                    return;
                }
                if (!ClickUtil.isNetworkAvailable(reader.getMainFrame().getContext())) {
                    AppContext.getInstance().getToastManager()
                            .show(
                                    AppResource.resolveId(
                                            AppResource.R2.string,
                                            "rv_sharereview_toast_internetdisable", R.string.rv_sharereview_toast_internetdisable),
                                    Toast.LENGTH_SHORT);
                    offline = true;
                    showOfflineState();
                    return;
                }
                if (manager.isSmbReview()) {
                    String password = AppContext.getInstance().getPreferences()
                            .getString("ShareReviewModule", "SMB_Passwd", "");
                    if (password.length() < 1) {
                        manager.requestPassword();
                        return;
                    }
                }
                // This is the only place the button flips the flag. Going offline redraws at once;
                // going online only starts the connection, and the online look is applied later in
                // onOnlineChanged.
                offline = !offline;
                if (offline) {
                    showOfflineState();
                } else {
                    if (manager.isSmbReview()) {
                        manager.connectSmb();
                    } else {
                        manager.connect();
                    }
                }
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reader.getState() == 2) {
                    reader.setState(4);
                }
                if (!ClickUtil.isNetworkAvailable(reader.getMainFrame().getContext())) {
                    AppContext.getInstance().getToastManager()
                            .show(
                                    AppResource.resolveId(
                                            AppResource.R2.string,
                                            "rv_sharereview_toast_internetdisable", R.string.rv_sharereview_toast_internetdisable),
                                    Toast.LENGTH_SHORT);
                    showOfflineState();
                    return;
                }
                // Disabled before publishing starts; onPublishEnabled or showOnlineState turn it
                // back on.
                publishButton.setEnabled(false);
                manager.publish();
            }
        });

        joinToolbarView = View.inflate(reader.getMainFrame().getContext(),
                AppResource.resolveId(AppResource.R2.layout, "_50000_sharereview_srtoolbar2", R.layout._50000_sharereview_srtoolbar2),
                null);
        joinButton = (ImageView) joinToolbarView.findViewById(AppResource
                .resolveId(
                        AppResource.R2.id,
                        "rv_sr_tool2_join_iv", R.id.rv_sr_tool2_join_iv));
        attendeesButton = (ImageView) joinToolbarView.findViewById(AppResource
                .resolveId(
                        AppResource.R2.id,
                        "rv_sr_tool2_attendees_iv", R.id.rv_sr_tool2_attendees_iv));
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast double taps are dropped so a single gesture cannot flip joined twice and
                // cancel itself out.
                if (ClickUtil.isFastDoubleClick())
                    return;

                // The flag flips first and updateJoinState then joins or leaves to match it.
                joined = !joined;
                updateJoinState();
            }
        });
        attendeesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attendee list needs the network, so without it only the network-error toast
                // is shown.
                if (!ClickUtil.isNetworkAvailable(AppContext.getInstance().getReader().getMainFrame().getActivity())) {
                    AppContext.getInstance().getToastManager()
                            .show(
                                    AppResource.resolveId(
                                            AppResource.R2.string,
                                            "rv_sharereview_toast_neterror", R.string.rv_sharereview_toast_neterror),
                                    Toast.LENGTH_SHORT);
                    return;
                }

                // The flag is raised before joinWithAccount so that, if a login starts, its
                // callback opens the attendee list after a successful login; with a stored token
                // the flag is dropped and the list opens at once.
                joinAfterLogin = true;
                if (!joinWithAccount()) {
                    joinAfterLogin = false;
                    manager.showAttendees();
                }
            }
        });
    }



    /**
     * Receives every result from ShareReviewManager. Many callbacks return early when reviewState
     * is stateActive, leaving the publish toolbar's buttons and toasts alone during a live
     * session.
     */
    private ShareReviewManager.ReviewListener reviewListener = new ShareReviewManager.ReviewListener() {
        @Override
        public void onToolbarShow(boolean show) {
            // Clearing first keeps the container from holding both toolbars, or holding
            // publishToolbarView twice.
            if (show) {
                // Clearing first keeps the container from holding both toolbars, or holding
                // publishToolbarView twice.
                container.removeAllViews();
                // countText and statusLayout are rebound to the publish toolbar's views, so badge
                // updates and status taps act on the toolbar now on screen; the count starts empty
                // and hidden.
                countText = (TextView) publishToolbarView.findViewById(AppResource
                        .resolveId(
                                AppResource.R2.id,
                                "rv_sr_tool_count_tv", R.id.rv_sr_tool_count_tv));
                statusLayout = (RelativeLayout) publishToolbarView.findViewById(AppResource
                        .resolveId(
                                AppResource.R2.id,
                                "rv_sr_tool_status_ly", R.id.rv_sr_tool_status_ly));
                countText.setText("");
                countText.setVisibility(View.GONE);
                bindStatusClick();
                container.addView(publishToolbarView);
                container.setVisibility(View.VISIBLE);
                AppContext.getInstance().getReader().setState(4);
            } else {
                // Hiding leaves the toolbar attached, so a later show still clears it before
                // adding it again.
                container.setVisibility(View.GONE);
            }
        }

        @Override
        public void onOnlineChanged(boolean online) {
            // Ignored while reviewState is stateActive; otherwise the publish toolbar is redrawn
            // as online or offline.
            if (reviewState == stateActive) {
                return;
            }
            if (online) {
                showOnlineState();
            } else {
                showOfflineState();
            }
        }

        @Override
        public void onOffline() {
            // Only records the flag; button looks are left as they are until showOfflineState or
            // showOnlineState runs.
            offline = true;
        }

        @Override
        public void onAccountExpired(int sessionId) {
            // The user is first taken out of the session, then the login is checked again; if it
            // is still valid joined is set back to true and updateJoinState joins once more.
            joined = false;
            updateJoinState();

            AccountManager.getInstance().checkLoginState(new ResultCallback<String, String, String>() {

                @Override
                public void setTag(long tag) {
                }

                @Override
                public void onResult(boolean success, String data,
                                      String requestUrl, String other) {

                    if (success) {
                        joined = true;
                        updateJoinState();
                    }
                }
            });

        }

        @Override
        public void onCanJoin(boolean canJoin, String title, boolean joined) {
            AppLogger.debug("reviewdev", "canJoin listener: "+canJoin);
            // The joined parameter shadows the field, hence the qualified assignment; it is stored
            // whether or not canJoin is true.
            ShareReviewModule.this.joined = joined;
            if (canJoin) {
                // An empty title shows the join toolbar and applies the stored joined flag at
                // once; a non-empty title instead dismisses any stop notice and asks the user
                // through showJoinDialog.
                if (ClickUtil.isEmpty(title)) {
                    container.removeAllViews();
                    countText = (TextView) joinToolbarView.findViewById(AppResource
                            .resolveId(
                                    AppResource.R2.id,
                                    "rv_sr_tool2_count_tv", R.id.rv_sr_tool2_count_tv));
                    statusLayout = (RelativeLayout) joinToolbarView.findViewById(AppResource
                            .resolveId(
                                    AppResource.R2.id,
                                    "rv_sr_tool2_status_ly", R.id.rv_sr_tool2_status_ly));
                    countText.setText("");
                    countText.setVisibility(View.GONE);
                    exclamationIcon = (ImageView) joinToolbarView.findViewById(AppResource.resolveId(
                            AppResource.R2.id,
                            "rv_sr_tool2_exclamation_iv", R.id.rv_sr_tool2_exclamation_iv));
                    exclamationIcon.setVisibility(View.GONE);
                    bindStatusClick();
                    container.addView(joinToolbarView);
                    container.setVisibility(View.VISIBLE);
                    // Applies the joined value received above: true joins the session and false
                    // leaves it.
                    updateJoinState();
                } else {
                    if (stopDialog != null && stopDialog.isShowing()) {
                        stopDialog.dismiss();
                    }
                    showJoinDialog(title);
                }
            }
        }

        @Override
        public void onJoinResult(int result, int limit) { // join callback
            // Result 0 is success. Any other code rolls the join back by leaving, clearing the
            // current annotation, setting reader state 1, stopping networkTask and restoring the
            // join icon, then explains in a dialog.
            if (result != 0) {
                joined = false;
                AppContext.getInstance().getEventManager().exitShareReview();
                manager.leave();
                reader.getDocManager().setCurrentAnnot(null);
                reader.setState(1);
                handler.removeCallbacks(networkTask);
                joinButton
                        .setImageResource(AppResource.resolveId(
                                AppResource.R2.drawable,
                                "_50000_sharereview_toolbar_join", R.drawable._50000_sharereview_toolbar_join));
                View dialogView = View.inflate(AppContext.getInstance().getContext(),
                        AppResource.resolveId(
                                AppResource.R2.layout, "_50000_sharereview_cpdfdialog_message", R.layout._50000_sharereview_cpdfdialog_message), null);
                TextView contentText = (TextView) dialogView
                        .findViewById(AppResource.resolveId(
                                AppResource.R2.id,
                                "rv_sharereview_cpdfdialog_content_tv", R.id.rv_sharereview_cpdfdialog_content_tv));
                // Code 110015 formats the limit into its message, for example a limit of 5 inserts
                // "5"; code 1 gets the generic join error; any other code keeps the text as
                // inflated.
                if (result == 110015) {
                    String message = String.format(
                            AppResource.getAppString("rv_sharereview_cpdf_join_limit", R.string.rv_sharereview_cpdf_join_limit),
                            String.valueOf(limit));
                    contentText.setText(message);
                } else if (result == 1) {
                    contentText.setText(AppResource
                            .resolveId(
                                    AppResource.R2.string,
                                    "rv_sharereview_dialog_joinerror_message", R.string.rv_sharereview_dialog_joinerror_message));
                }
                LinearLayout linearLayout = (LinearLayout) dialogView
                        .findViewById(AppResource.resolveId(
                                AppResource.R2.id,
                                "rv_sharereview_cpdfdialog_content_ly", R.id.rv_sharereview_cpdfdialog_content_ly));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Margins of the dialog body come from the pad or the phone dimension pair, chosen
                // by the display type.
                if (AppContext.getInstance().getDisplay().isPad()) {
                    layoutParams.setMargins(
                            AppResource.getDimenPixelSize("ux_horz_left_margin_pad",
                                    AppResource.resolveId(
                                            AppResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad)), 0,
                            AppResource.getDimenPixelSize("ux_horz_right_margin_pad",
                                    AppResource.resolveId(
                                            AppResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_horz_right_margin_pad)), 0);
                } else {
                    layoutParams.setMargins(
                            AppResource.getDimenPixelSize("ux_horz_left_margin_phone",
                                    AppResource.resolveId(
                                            AppResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone)), 0,
                            AppResource.getDimenPixelSize("ux_horz_right_margin_phone",
                                    AppResource.resolveId(
                                            AppResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_horz_right_margin_phone)), 0);
                }
                linearLayout.setLayoutParams(layoutParams);
                final MessageDialog dialog = new MessageDialog(
                        reader.getMainFrame().getActivity(), 0);
                dialog.setContentView(dialogView);
                dialog.setHeight(LayoutParams.WRAP_CONTENT);
                dialog.setTitleText(AppResource.getAppString("rv_sharereview_dialog_title", R.string.rv_sharereview_dialog_title));
                dialog.setSubTitleVisibility(View.GONE);
                dialog.setButtons(4L);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setListener(new DialogResultListener() {
                    @Override
                    public void onResult(long which) {
                        reader.getDocManager().setCurrentAnnot(null);
                        AppContext.getInstance().getReader().setState(1);
                        dialog.dismiss();
                    }

                    @Override
                    public void onBackClick() {

                    }
                });
                dialog.showDialog();
            } else {
                // On success pendingState records the joined session, so that a later failed leave
                // shows its error dialog, and syncComments(true) is requested straight away.
                pendingState = stateActive;
                joined = true;
                manager.syncComments(true);
                // Reader state 6 is left untouched; any other state becomes 4.
                if (reader.getState() != 6) {
                    reader.setState(4);
                }
                joinButton
                        .setImageResource(AppResource.resolveId(
                                AppResource.R2.drawable,
                                "_50000_sharereview_toolbar_leave", R.drawable._50000_sharereview_toolbar_leave));
            }
            // The manager is told the final membership in both branches, after any rollback above.
            manager.setJoined(joined);

            // If the instruction mask is up, its join or leave hint is moved to match the new
            // button.
            if (reader.getMainFrame().isMaskShowing()) {
                updateInstructionPosition();
            }
        }

        @Override
        public void onSyncStarted() {
            // Remove-then-post keeps exactly one pending syncTask, now five minutes out;
            // networkTask is rescheduled the same way but only while joined.
            sessionActive = true;
            handler.removeCallbacks(syncTask);
            handler.postDelayed(syncTask, pollInterval);
            if (joined) {
                handler.removeCallbacks(networkTask);
                handler.postDelayed(networkTask, checkInterval);
            }
        }

        @Override
        public void onLeaveResult(int result) {
            // The manager gets the membership value before any change made below.
            manager.setJoined(joined);
            if (result != 0) {
                // A failed leave while pendingState is stateIdle, meaning no successful join since
                // the last open or leave, is ignored silently.
                if (pendingState < stateActive) {
                    return;
                }

                View dialogView = View.inflate(AppContext.getInstance().getContext(),
                        AppResource.resolveId(
                                AppResource.R2.layout, "_50000_sharereview_cpdfdialog_message", R.layout._50000_sharereview_cpdfdialog_message), null);
                TextView contentText = (TextView) dialogView
                        .findViewById(AppResource.resolveId(
                                AppResource.R2.id,
                                "rv_sharereview_cpdfdialog_content_tv", R.id.rv_sharereview_cpdfdialog_content_tv));
                contentText.setText(AppResource.getAppString(
                        "rv_sharereview_dialog_leaveerror_message",
                        R.string.rv_sharereview_dialog_leaveerror_message));
                LinearLayout linearLayout = (LinearLayout) dialogView
                        .findViewById(AppResource.resolveId(
                                AppResource.R2.id,
                                "rv_sharereview_cpdfdialog_content_ly", R.id.rv_sharereview_cpdfdialog_content_ly));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (AppContext.getInstance().getDisplay().isPad()) {
                    layoutParams.setMargins(
                            AppResource.getDimenPixelSize("ux_horz_left_margin_pad",
                                    AppResource.resolveId(
                                            AppResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad)), 0,
                            AppResource.getDimenPixelSize("ux_horz_right_margin_pad",
                                    AppResource.resolveId(
                                            AppResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_horz_right_margin_pad)), 0);
                } else {
                    layoutParams.setMargins(
                            AppResource.getDimenPixelSize("ux_horz_left_margin_phone",
                                    AppResource.resolveId(
                                            AppResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone)), 0,
                            AppResource.getDimenPixelSize("ux_horz_right_margin_phone",
                                    AppResource.resolveId(
                                            AppResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_horz_right_margin_phone)), 0);
                }
                linearLayout.setLayoutParams(layoutParams);
                final MessageDialog dialog = new MessageDialog(
                        reader.getMainFrame().getActivity(), 0);
                dialog.setContentView(dialogView);
                dialog.setHeight(LayoutParams.WRAP_CONTENT);
                dialog.setTitleText(AppResource.getAppString("rv_sharereview_dialog_title", R.string.rv_sharereview_dialog_title));
                dialog.setSubTitleVisibility(View.GONE);
                dialog.setButtons(4L);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setListener(new DialogResultListener() {
                    @Override
                    public void onResult(long which) {
                        reader.getDocManager().setCurrentAnnot(null);
                        AppContext.getInstance().getReader().setState(1);
                        dialog.dismiss();
                    }

                    @Override
                    public void onBackClick() {

                    }
                });
                dialog.showDialog();
                // After the error dialog the flag is set back to true and updateJoinState joins
                // again, so the user stays in the session the server did not let them leave.
                joined = true;
                updateJoinState();
            } else {
                // A successful leave returns pendingState to idle, so a later failed leave shows
                // no dialog until the next successful join.
                pendingState = stateIdle;
            }
        }

        @Override
        public void onPublishFinished(int added, int modified, int delete) {
            // During an active session only the badge is adjusted and no toast appears; the counts
            // otherwise become the toast text through buildUpdateText.
            if (reviewState == stateActive) {
                if (added > 0 || (modified > 0 && delete > 0)) {
                    setCountVisible(false);
                }
                return;
            }

            String toastText = buildUpdateText(added, modified, delete);

            toastIcon
                    .setImageResource(AppResource.resolveId(AppResource.R2.drawable,
                            "rv_sharereview_publish", R.drawable._30500_rv_sharereview_publish));

            toastTitle.setText(AppResource.resolveId(
                    AppResource.R2.string,
                    "rv_sharereview_publicpopup", R.string.rv_sharereview_publicpopup));
            toastContent.setText(toastText);
            toastContent.setVisibility(View.VISIBLE);

            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onCheckFinished(int result, int added, int modified, int delete) {
            if (reviewState == stateActive) {
                setCountVisible(false);
                return;
            }

            // While offline the check button stays disabled, matching showOfflineState.
            if (!offline) {
                checkButton.setEnabled(true);
            }

            toastIcon
                    .setImageResource(AppResource.resolveId(AppResource.R2.drawable,
                            "rv_sharereview_checkdata", R.drawable._30500_rv_sharereview_checkdata));
            if (added > 0 || modified > 0 || delete > 0) {
                String toastText = buildUpdateText(added, modified, delete);

                toastTitle.setText(AppResource.resolveId(
                        AppResource.R2.string,
                        "rv_sharereview_checkcommentspopup", R.string.rv_sharereview_checkcommentspopup));
                toastContent.setText(toastText);
                toastContent.setVisibility(View.VISIBLE);
            } else if (result != 1) {
                // nothing new since the last check
                toastTitle.setText(AppResource.resolveId(
                        AppResource.R2.string,
                        "rv_sharereview_ipdatepopup_nonew", R.string.rv_sharereview_ipdatepopup_nonew));
                toastContent.setVisibility(View.GONE);
            } else {
                return;
            }
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onReviewChanged(int code, String reviewID) {
            if (callback != null) {
                switch (code) {
                    case 1:
                        callback.onReviewAdded(reviewID);
                        break;
                    case 2:
                        callback.onReviewModified(reviewID);
                        break;
                    case 3:
                        callback.onReviewDeleted(reviewID);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onPublishEnabled(boolean enabled) {
            // Skipped during an active session or while offline, so an offline toolbar never shows
            // publish enabled; the isEnabled checks skip calls that would change nothing.
            if (reviewState == stateActive) {
                return;
            }
            if (offline) {
                return;
            }
            if (enabled) {
                if (publishButton.isEnabled()) {
                    return;
                }
                publishButton.setEnabled(true);
            } else {
                if (!publishButton.isEnabled()) {
                    return;
                }
                publishButton.setEnabled(false);
            }
        }

        @Override
        public void onSyncFailed() {
            if (joined) {
                setCountVisible(true);
            }
        }

        @Override
        public void onSessionStarted() {
            if (callback != null) {
                callback.onSessionStarted();
            }
        }

        @Override
        public void onSessionStopped() {
            if (callback != null) {
                callback.onSessionStopped();
            }
        }

        // Appends one chunk of space, label, colon, count, space for each positive count, in add,
        // modify, delete order; all zeros give an empty string. For counts 3, 0, 1 the result is "
        // A: 3  D: 1 ", where A and D stand for the resource labels.
        private String buildUpdateText(int added, int modified, int delete) {
            String add = AppResource.getString(reader.getMainFrame().getContext(),
                    "rv_sharereview_updatepopup_add",
                    R.string.rv_sharereview_updatepopup_add);
            String modify = AppResource.getString(reader.getMainFrame().getContext(),
                    "rv_sharereview_updatepopup_modify",
                    R.string.rv_sharereview_updatepopup_modify);
            String deleteLabel = AppResource.getString(reader.getMainFrame().getContext(),
                    "rv_sharereview_updatepopup_del",
                    R.string.rv_sharereview_updatepopup_del);

            String toastText = "";
            if (added > 0)
                toastText += (" " + add + ": " + added + " ");
            if (modified > 0)
                toastText += (" " + modify + ": " + modified + " ");
            if (delete > 0)
                toastText += (" " + deleteLabel + ": " + delete + " ");
            return toastText;
        }
    };

    private StateChangeListener readListener = new StateChangeListener() {
        // Keeps the review bar in step with the reader's toolbar on every state change, but only
        // for an open share-review document and not while an attachment is open.
        @Override
        public void onStateChanged(int oldState, int newState) {
            if (attachmentOpen) {
                return;
            }
            if (!manager.isShareReviewDocument()) {
                return;
            }
            if (reader.getDocViewer().getDocument() == null) {
                return;
            }
            // While the mask is showing the bar is forced visible, matching showInstructionMask,
            // which also makes it visible when it shows the mask.
            if (reader.getMainFrame().isMaskShowing()) {
                container.setVisibility(View.VISIBLE);
                return;
            }
            if (reader.getMainFrame().isToolbarShowing()) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.GONE);
            }
        }
    };

    private ActivityLifecycleListener lifecycleListener = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityPaused(Activity activity) {
            toast.cancel();
            handler.removeCallbacks(syncTask);
            handler.removeCallbacks(networkTask);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (sessionActive) {
                handler.removeCallbacks(syncTask);
                handler.postDelayed(syncTask, pollInterval);
                if (reviewState == stateActive) {
                    handler.removeCallbacks(networkTask);
                    handler.postDelayed(networkTask, checkInterval);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Set when an opened document is not the one in the doc viewer and cleared by the next close;
     * while true, state changes, close handling and both polling runnables leave the main
     * document's session alone.
     */
    private boolean attachmentOpen;

    private DocumentEventListener documentListener = new DocumentEventAdapter() {
        @Override
        public void onDocumentClosed(DM_Document dmDoc, int errCode, int pageCount) {
            // The first close after an attachment opened is treated as the attachment's own close
            // and only clears the flag, keeping the main session running.
            if (attachmentOpen) {
                attachmentOpen = false;
                return;
            }

            if (callback != null) {
                callback.onDocumentClosed();
            }

            // Otherwise the review context is emptied, both timers stop, publishing is disabled,
            // the toolbar is removed and the manager's session and reviewer data are cleared.
            AppContext.getInstance().getReviewContext().setReviewSession("");
            AppContext.getInstance().getReviewContext().setReviewUser("");

            handler.removeCallbacks(syncTask);
            handler.removeCallbacks(networkTask);
            publishButton.setEnabled(false);
            AppLogger.debug("reviewdev", "piu removeAllViews");
            container.removeAllViews();
            manager.clearSession();
            manager.clearReviewers();

            // The document's file type decides the manager reset: types 0, 1 and 2 call
            // reset(true), type 3 calls reset(false), and any other type skips the reset.
            switch (dmDoc.getFileDescriptor().fileType) {
                case 0:
                case 1:
                case 2:
                    manager.reset(true);
                    break;
                case 3:
                    manager.reset(false);
                    break;
                default:
                    break;
            }
            toast.cancel();
        }

        @Override
        public void onDocumentOpened(DM_Document dmDoc, int errCode, int passwordType) {
            // Only successful opens are handled.
            if (errCode != 0) {
                return;
            }
            // A document object other than the viewer's own is treated as an embedded attachment;
            // the flag makes the next close and later state changes ignore it.
            if (reader.getDocViewer().getDocument() != dmDoc) {
                AppLogger.debug("reviewdev", "piu Attachment open");
                attachmentOpen = true;
                return;
            }
            // The resets run before manager.onDocumentOpened, so the new document starts with no
            // session, pending state or badge count left over from the previous one.
            pendingState = stateIdle;
            reviewState = stateIdle;
            sessionActive = false;
            badgeCount = 0;
            manager.onDocumentOpened();
        }

        @Override
        public void onDocumentInfoChanged(DocumentInfo info) {

        }

        @Override
        public void onDocumentModified(DM_Document dm_document) {

        }
    };

    /**
     * Last total reported by the comment counter; static because the static updateBadge writes it,
     * and setCountVisible reads it to decide whether to bring the count back.
     */
    private static int badgeCount;

    private CommentCountManager.CountListener countListener = new CommentCountManager.CountListener() {
        @Override
        public void onCountChanged(int added, int modified, int delete) {
            // The badge shows the sum of the three counts, for example 3 added, 1 modified and 0
            // deleted show 4.
            updateBadge(added + modified + delete);
        }
    };

    private static void updateBadge(int count) {
        // A new count first clears a visible exclamation warning and reports false to the
        // callback, since fresh counts mean syncing works again.
        badgeCount = count;
        if ((exclamationIcon != null && exclamationIcon.isShown())) {
            exclamationIcon.setVisibility(View.GONE);
            if (callback != null) {
                callback.onCountVisibilityChanged(false);
            }
        }

        // Counts of zero or below hide the label; 1 to 99 show the number and anything larger
        // shows 99+, so 120 is displayed as 99+.
        if (count <= 0) {
            countText.setVisibility(View.GONE);
        } else {
            if (count > 99) {
                countText.setText("99+");
            } else {
                countText.setText(String.valueOf(count));
            }
            countText.setVisibility(View.VISIBLE);
        }
    }

    private void setCountVisible(boolean visible) {
        // True replaces the count with the exclamation icon; false hides the icon and brings the
        // count back only when badgeCount is positive. Only the false branch notifies the
        // callback.
        if (visible) {
            exclamationIcon.setVisibility(View.VISIBLE);
            countText.setVisibility(View.GONE);
        } else {
            exclamationIcon.setVisibility(View.GONE);
            if (badgeCount > 0) {
                countText.setVisibility(View.VISIBLE);
            }
            if (callback != null) {
                callback.onCountVisibilityChanged(visible);
            }
        }
    }

    private void updateJoinState() {
        // Acts on the joined field, which callers set beforehand. Without network it only shows a
        // toast, leaving the flag as the caller set it and the button icon unchanged.
        if (!ClickUtil.isNetworkAvailable(AppContext.getInstance().getReader().getMainFrame().getActivity())) {
            AppContext.getInstance().getToastManager()
                    .show(
                            AppResource.resolveId(
                                    AppResource.R2.string,
                                    "rv_sharereview_toast_neterror", R.string.rv_sharereview_toast_neterror),
                            Toast.LENGTH_SHORT);
            return;
        }

        if (joined) {
            // Joining goes through joinWithAccount first; if it started a login, the login
            // callback finishes the join and this method returns before touching the button or the
            // mask.
            if (joinWithAccount()) {
                return;
            }

            AppContext.getInstance().getEventManager().enterShareReview();
            manager.join();
            if (reader.getState() != 6) {
                reader.setState(4);
            }
            joinButton
                    .setImageResource(AppResource.resolveId(
                            AppResource.R2.drawable,
                            "_50000_sharereview_toolbar_leave", R.drawable._50000_sharereview_toolbar_leave));

        } else {
            // Leaving stops networkTask but not syncTask, and moves the reader to state 1 unless
            // it is in state 6.
            AppContext.getInstance().getEventManager().exitShareReview();
            manager.leave();
            if (reader.getState() != 6) {
                reader.setState(1);
            }
            handler.removeCallbacks(networkTask);
            joinButton
                    .setImageResource(AppResource.resolveId(
                            AppResource.R2.drawable,
                            "_50000_sharereview_toolbar_join", R.drawable._50000_sharereview_toolbar_join));
        }
        // Both join and leave end here, so the first-run instruction mask can appear after either
        // action.
        showInstructionMask();
    }

    private void bindStatusClick() {
        // A fresh listener is attached each time a toolbar is shown, because statusLayout is
        // rebound. A tap reports a visible warning to the callback, moves reader state 2 to 4 and
        // opens panel 3.
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((exclamationIcon != null && exclamationIcon.isShown()) && callback != null) {
                    callback.onCountVisibilityChanged(true);
                }
                if (reader.getState() == 2) {
                    reader.setState(4);
                }
                reader.getMainFrame().showPanel(3);
            }
        });
    }

    private void showOnlineState() {
        offline = false;
        // syncTask restarts only if a sync has started; before that onSyncStarted schedules it.
        if (sessionActive) {
            handler.removeCallbacks(syncTask);
            handler.postDelayed(syncTask, pollInterval);
        }

        onlineButton
                .setImageResource(AppResource.resolveId(
                        AppResource.R2.drawable,
                        "rv_sharereview_online", R.drawable._30500_rv_sharereview_online));

        // checkButton is enabled first, then its final state comes from manager.canCheck();
        // publishButton follows manager.hasUnpublishedChanges().
        checkButton.setEnabled(true);
        if (manager.hasUnpublishedChanges()) {
            publishButton.setEnabled(true);
        } else {
            publishButton.setEnabled(false);
        }

        if (manager.canCheck()) {
            checkButton.setEnabled(true);
        } else {
            checkButton.setEnabled(false);
        }

    }

    private void showOfflineState() {
        // Stops syncTask but not networkTask, and disables check and publish until showOnlineState
        // runs.
        offline = true;
        handler.removeCallbacks(syncTask);
        onlineButton
                .setImageResource(AppResource.resolveId(
                        AppResource.R2.drawable,
                        "rv_sharereview_offline", R.drawable._30500_rv_sharereview_offline));

        checkButton.setEnabled(false);
        publishButton.setEnabled(false);

        // For a finished review the icon still switches to offline, but the offline notice is not
        // shown.
        if (manager.isReviewOver()) {
            return;
        }
        toastIcon
                .setImageResource(AppResource.resolveId(AppResource.R2.drawable,
                        "rv_sharereview_offline", R.drawable._30500_rv_sharereview_offline));
        toastTitle.setText(AppResource.resolveId(
                AppResource.R2.string,
                "rv_sharereview_offlinepopup", R.string.rv_sharereview_offlinepopup));
        toastContent.setText(AppResource.resolveId(
                AppResource.R2.string,
                "rv_sharereview_offlinepopup_content",
                R.string.rv_sharereview_offlinepopup_content));
        toastContent.setVisibility(View.VISIBLE);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public boolean unloadModule() {
        // Both timers are removed before the listeners are unregistered, so no queued runnable
        // fires after the module is unloaded.
        handler.removeCallbacks(syncTask);
        handler.removeCallbacks(networkTask);
        reader.unregisterStateChangeListener(readListener);
        reader.unregisterLifecycleListener(lifecycleListener);
        AppContext.getInstance().getEventManager().unregisterDocumentEventListener(documentListener);
        reader.getDocManager().unregisterEventListener(manager);
        AppContext.getInstance().getEventManager().unregisterStatusListener(statusListener);
        AppContext.getInstance().getEventManager().unregisterCpdfShareReviewListener(sessionListener);
        return true;
    }

    public void setSessionId(String sessionId) {
        // Passed straight to the manager; the module's own sessionId field is set only by
        // onShareReviewStart.
        manager.setSessionId(sessionId);
    }

    // periodic check for new comments
    private Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            // Re-enables the check button when the manager allows, skips the update check while an
            // attachment is open, and then reschedules itself.
            if (manager.canCheck()) {
                checkButton.setEnabled(true);
            }
            if (!attachmentOpen) {
                manager.checkUpdates(1);
            }
            // The task always re-posts itself; the cycle ends only through removeCallbacks on
            // pause, going offline, document close, session stop or unload.
            handler.postDelayed(this, pollInterval);
        }
    };

    // periodic network check while joined to a ConnectedPDF review
    private Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            // Without network the exclamation warning replaces the count and the task retries
            // after checkInterval without syncing.
            if (!ClickUtil.isNetworkAvailable(AppContext.getInstance().getReader().getMainFrame().getActivity())) {
                setCountVisible(true);

                handler.postDelayed(this, checkInterval);
                return;
            }

            // Comments are synced only while joined and not inside an attachment; the task reposts
            // either way, reading checkInterval anew each time, so a new server interval applies
            // from the next run.
            if (joined && !attachmentOpen) {
                manager.syncComments(false);
            }
            handler.postDelayed(this, checkInterval);
        }
    };

    public String getReviewStatus() {
        return manager.getReviewStatus();
    }

    /**
     * Becomes stateActive after a successful join, and stateIdle after a successful leave or a
     * document open; onLeaveResult uses it to decide whether a failed leave gets a dialog.
     */
    private int pendingState;

    StatusChangeListener statusListener = new StatusChangeAdapter() {
        @Override
        public void onStatusChanged(int status) {
            // Status values 0 and 1 both ask the manager to refresh its network state; any other
            // status is ignored.
            if (status == 0) {
                manager.refreshNetworkState();
            } else if (status == 1) {
                manager.refreshNetworkState();
            }
        }
    };

    /**
     * Session of the running review, recorded only on the first start event after a document open.
     */
    private String sessionId = "";
    /**
     * Updated on every start event, repeated ones included; isInitiator checks it to decide
     * whether the join prompt and the stop notice are shown.
     */
    private String reviewerKey = "";

    private CpdfShareReviewListener sessionListener = new CpdfShareReviewListener() {
        @Override
        public void onShareReviewStart(String sess, String reviewer, boolean anonymous) {
            AppLogger.debug("reviewdev", "onCpdfShareReviewStart---- sessionID: " + sess
                    + "-- isAnonymous: " + anonymous);
            // Repeated start events while already active only refresh reviewerKey; the first one
            // moves to stateActive and hands the session and reviewer to the manager.
            reviewerKey = reviewer;
            if (reviewState != stateActive) {
                reviewState = stateActive;
                sessionId = sess;
                manager.updateSession(sess);
                manager.setReviewerKey(reviewer);
            }
        }

        @Override
        public void onShareReviewStop(String sess) {
            // While active, a stop for a different session is ignored; a match dismisses a waiting
            // join prompt, hides the bar, stops both timers and runs showStopDialog.
            if (reviewState == stateActive) {
                if (manager.isCurrentSession(sess)) {
                    if (joinDialog != null && joinDialog.isShowing()) {
                        joinDialog.dismiss();
                    }

                    reviewState = stateStopped;
                    container.setVisibility(View.GONE);
                    handler.removeCallbacks(syncTask);
                    handler.removeCallbacks(networkTask);
                    showStopDialog(sess);
                }
            } else if (reviewState == stateIdle) {
                // While idle the stop is applied through manager.stopSession, and the notice is
                // shown only when that returns zero or more.
                reviewState = stateStopped;
                container.setVisibility(View.GONE);
                handler.removeCallbacks(syncTask);
                handler.removeCallbacks(networkTask);
                // Stop events that arrive in stateStopped are ignored.
                int result = manager.stopSession(sess);
                if (result >= 0) {
                    showStopDialog(sess);
                }
            }
        }

        @Override
        public void onCheckIntervalReceived(int cpdfCheckTime) {
            // The server sends seconds and the Handler needs milliseconds, so 15 becomes 15000;
            // the static value applies to every instance from the next networkTask post.
            AppLogger.debug("reviewdev", "GetTrainningTime: " + cpdfCheckTime);
            checkInterval = cpdfCheckTime * 1000;
        }
    };

    private void showJoinDialog(String title) {
        // Installs the join toolbar with the same bindings as onCanJoin, then either joins at once
        // when the current reviewer is the initiator or asks the user in a dialog.
        AppLogger.debug("reviewdev", "CPdf_ShareReview_Start--");
        container.removeAllViews();
        countText = (TextView) joinToolbarView.findViewById(AppResource
                .resolveId(
                        AppResource.R2.id,
                        "rv_sr_tool2_count_tv", R.id.rv_sr_tool2_count_tv));
        statusLayout = (RelativeLayout) joinToolbarView.findViewById(AppResource
                .resolveId(
                        AppResource.R2.id,
                        "rv_sr_tool2_status_ly", R.id.rv_sr_tool2_status_ly));
        countText.setText("");
        countText.setVisibility(View.GONE);
        exclamationIcon = (ImageView) joinToolbarView.findViewById(AppResource.resolveId(
                AppResource.R2.id,
                "rv_sr_tool2_exclamation_iv", R.id.rv_sr_tool2_exclamation_iv));
        exclamationIcon.setVisibility(View.GONE);
        container.addView(joinToolbarView);
        container.setVisibility(View.VISIBLE);
        bindStatusClick();

        // The initiator joins without being asked, and no dialog is built.
        if (manager.isInitiator(reviewerKey)) {

            joined = true;
            updateJoinState();
            return;
        }

        View dialogView = View.inflate(AppContext.getInstance().getContext(),
                AppResource.resolveId(
                        AppResource.R2.layout, "_50000_sharereview_cpdfdialog_message", R.layout._50000_sharereview_cpdfdialog_message), null);
        TextView contentText = (TextView) dialogView.findViewById(
                AppResource.resolveId(
                        AppResource.R2.id,
                        "rv_sharereview_cpdfdialog_content_tv", R.id.rv_sharereview_cpdfdialog_content_tv));
        String format = AppResource.getAppString("rv_sharereview_dialog_join_message",
                R.string.rv_sharereview_dialog_join_message);
        // The review title is formatted into the join message.
        contentText.setText(String.format(format, title));
        LinearLayout linearLayout = (LinearLayout) dialogView
                .findViewById(AppResource.resolveId(
                        AppResource.R2.id,
                        "rv_sharereview_cpdfdialog_content_ly", R.id.rv_sharereview_cpdfdialog_content_ly));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (AppContext.getInstance().getDisplay().isPad()) {
            layoutParams.setMargins(
                    AppResource.getDimenPixelSize("ux_horz_left_margin_pad",
                            AppResource.resolveId(
                                    AppResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad)), 0,
                    AppResource.getDimenPixelSize("ux_horz_right_margin_pad",
                            AppResource.resolveId(
                                    AppResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_horz_right_margin_pad)), 0);
        } else {
            layoutParams.setMargins(
                    AppResource.getDimenPixelSize("ux_horz_left_margin_phone",
                            AppResource.resolveId(
                                    AppResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone)), 0,
                    AppResource.getDimenPixelSize("ux_horz_right_margin_phone",
                            AppResource.resolveId(
                                    AppResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_horz_right_margin_phone)), 0);
        }
        linearLayout.setLayoutParams(layoutParams);
        joinDialog = new MessageDialog(
                reader.getMainFrame().getActivity(), 0);
        joinDialog.setContentView(dialogView);
        joinDialog.setHeight(LayoutParams.WRAP_CONTENT);
        joinDialog.setTitleText(AppResource.getAppString("rv_sharereview_dialog_title", R.string.rv_sharereview_dialog_title));
        joinDialog.setSubTitleVisibility(View.GONE);
        joinDialog.setButtons(257L);
        // The prompt cannot be cancelled by back or an outside tap, so a button must be pressed;
        // btID 256 joins and any other id leaves.
        joinDialog.setCancelable(false);
        joinDialog.setCanceledOnTouchOutside(false);
        joinDialog.setListener(new DialogResultListener() {
            @Override
            public void onResult(long btID) {
                joinDialog.dismiss();
                if (btID == 256L) {
                    joined = true;
                    updateJoinState();
                } else {
                    joined = false;
                    updateJoinState();
                }
            }

            @Override
            public void onBackClick() {

            }
        });
        joinDialog.showDialog();

    }

    private void showStopDialog(String sess) {
        // The manager ends and finishes the session, and the bar is hidden, before deciding
        // whether a dialog is shown; the initiator gets no notice.
        manager.endSession();
        container.setVisibility(View.GONE);
        manager.finishSession(sess);

        if (manager.isInitiator(reviewerKey)) {
            return;
        }
        View dialogView = View.inflate(AppContext.getInstance().getContext(),
                AppResource.resolveId(
                        AppResource.R2.layout, "_50000_sharereview_cpdfdialog_message", R.layout._50000_sharereview_cpdfdialog_message), null);
        TextView contentText = (TextView) dialogView.findViewById(
                AppResource.resolveId(
                        AppResource.R2.id,
                        "rv_sharereview_cpdfdialog_content_tv", R.id.rv_sharereview_cpdfdialog_content_tv));
        contentText.setText(AppResource
                .resolveId(
                        AppResource.R2.string,
                        "rv_sharereview_dialog_stop_message", R.string.rv_sharereview_dialog_stop_message));
        LinearLayout linearLayout = (LinearLayout) dialogView
                .findViewById(AppResource.resolveId(
                        AppResource.R2.id,
                        "rv_sharereview_cpdfdialog_content_ly", R.id.rv_sharereview_cpdfdialog_content_ly));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (AppContext.getInstance().getDisplay().isPad()) {
            layoutParams.setMargins(
                    AppResource.getDimenPixelSize("ux_horz_left_margin_pad",
                            AppResource.resolveId(
                                    AppResource.R2.dimen, "ux_horz_left_margin_pad", R.dimen.ux_horz_left_margin_pad)), 0,
                    AppResource.getDimenPixelSize("ux_horz_right_margin_pad",
                            AppResource.resolveId(
                                    AppResource.R2.dimen, "ux_horz_right_margin_pad", R.dimen.ux_horz_right_margin_pad)), 0);
        } else {
            layoutParams.setMargins(
                    AppResource.getDimenPixelSize("ux_horz_left_margin_phone",
                            AppResource.resolveId(
                                    AppResource.R2.dimen, "ux_horz_left_margin_phone", R.dimen.ux_horz_left_margin_phone)), 0,
                    AppResource.getDimenPixelSize("ux_horz_right_margin_phone",
                            AppResource.resolveId(
                                    AppResource.R2.dimen, "ux_horz_right_margin_phone", R.dimen.ux_horz_right_margin_phone)), 0);
        }
        linearLayout.setLayoutParams(layoutParams);
        stopDialog = new MessageDialog(
                reader.getMainFrame().getActivity(), 0);
        stopDialog.setContentView(dialogView);
        stopDialog.setHeight(LayoutParams.WRAP_CONTENT);
        stopDialog.setTitleText(AppResource.getAppString("rv_sharereview_dialog_title", R.string.rv_sharereview_dialog_title));
        stopDialog.setSubTitleVisibility(View.GONE);
        stopDialog.setButtons(4L);
        // Others see a notice that cannot be cancelled; its result handler clears the current
        // annotation, sets reader state 1 and closes it.
        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setListener(new DialogResultListener() {
            @Override
            public void onResult(long btID) {
                reader.getDocManager().setCurrentAnnot(null);
                AppContext.getInstance().getReader().setState(1);
                stopDialog.dismiss();
            }

            @Override
            public void onBackClick() {
            }
        });
        stopDialog.showDialog();

    }

    public String getSessionValue(String key) {
        return manager.getSessionValue(key);
    }

    public String getReviewerValue(String key) {
        return manager.getReviewerValue(key);
    }

    /**
     * Raised only by the attendees button and consumed by the login callback, which opens the
     * attendee list after a successful login.
     */
    private boolean joinAfterLogin = false;

    private void showInstructionMask() {
        // The mask appears once per installation: the cpdftoolbar preference defaults to true and
        // is cleared before the mask is built. The work is posted to the main handler, so it runs
        // after the current call returns.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("reviewdev", "showInstruction Mask View))))))))))))))");
                if (AppContext.getInstance().getPreferences()
                        .getBoolean("ShareReviewModule", "cpdftoolbar", true)) {
                    AppContext.getInstance().getPreferences()
                            .putBoolean("ShareReviewModule", "cpdftoolbar", false);
                    Activity activity = AppContext.getInstance().getReader().getMainFrame().getActivity();
                    View maskView = View.inflate(
                            activity,
                            R.layout._50000_rv_sharereview_instruction,
                            null);
                    LinearLayout joinLayout = (LinearLayout) maskView.findViewById(R.id.rv_sharereview_instruction_join_ly);
                    LinearLayout leaveLayout = (LinearLayout) maskView.findViewById(R.id.rv_sharereview_instruction_leave_ly);
                    LinearLayout listLayout = (LinearLayout) maskView.findViewById(R.id.rv_sharereview_instruction_list_ly);
                    LinearLayout attendeesLayout = (LinearLayout) maskView.findViewById(R.id.rv_sharereview_instruction_attendees_ly);

                    // Each hint's padding is the view's offset in its toolbar plus the container
                    // origin moved right by one join-button width: container left 0, button width
                    // 48 and button left 8 give a left padding of 56.
                    int left = container.getLeft()+ joinButton.getWidth();
                    int top = container.getTop();
                    AppLogger.debug("reviewdev", "mask: "+left+", "+top+" --- "+joinButton.getLeft()+", "+joinButton.getTop()+" --- "+statusLayout.getLeft()+", "+statusLayout.getTop());
                    // Only the hint for the action the button now offers, join or leave, is shown;
                    // the list and attendee hints are always shown.
                    if (joined) {
                        leaveLayout.setPadding(joinButton.getLeft()+left, joinButton.getTop()+top, 0, 0);
                        leaveLayout.setVisibility(View.VISIBLE);
                    } else {
                        joinLayout.setPadding(joinButton.getLeft()+left, joinButton.getTop()+top, 0, 0);
                        joinLayout.setVisibility(View.VISIBLE);
                    }

                    listLayout.setPadding(statusLayout.getLeft()+left, statusLayout.getTop()+top, 0, 0);
                    listLayout.setVisibility(View.VISIBLE);

                    attendeesLayout.setPadding(attendeesButton.getLeft()+left, attendeesButton.getTop()+top, 0, 0);
                    attendeesLayout.setVisibility(View.VISIBLE);
                    AppContext.getInstance().getReader().getMainFrame().showMaskView(maskView);
                    container.setVisibility(View.VISIBLE);
                }
            }
        };
        AppContext.getInstance().getThreadManager().getMainHandler().post(runnable);
    }

    private void updateInstructionPosition() {
        // Repositions the join or leave hint on a mask that is already showing, using the same
        // offset formula as showInstructionMask, and hides the hint for the other action.
        View maskView = reader.getMainFrame().getMaskView();
        if (maskView != null) {
            LinearLayout joinLayout = (LinearLayout) maskView.findViewById(R.id.rv_sharereview_instruction_join_ly);
            LinearLayout leaveLayout = (LinearLayout) maskView.findViewById(R.id.rv_sharereview_instruction_leave_ly);

            int left = container.getLeft() + joinButton.getWidth();
            int top = container.getTop();
            if (joined) {
                joinLayout.setVisibility(View.GONE);
                leaveLayout.setPadding(joinButton.getLeft()+left, joinButton.getTop()+top, 0, 0);
                leaveLayout.setVisibility(View.VISIBLE);
            } else {
                leaveLayout.setVisibility(View.GONE);
                joinLayout.setPadding(joinButton.getLeft()+left, joinButton.getTop()+top, 0, 0);
                joinLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getName() {
        // The same name keys the database table and the preference entries used above.
        return "ShareReviewModule";
    }

    /**
     * Shows the account login when no user is signed in; returns true if the login was started.
     */
    public boolean joinWithAccount() {
        // loggedOut is true when no token is stored. With a token, the method returns false and
        // the caller carries on with the join.
        boolean loggedOut = ClickUtil.isEmpty(AccountManager.getInstance().getToken());
        if (!loggedOut)
            return false;

        ((AccountManager) (AppContext.getInstance().getModuleByName("foxitaccount")))
                .login(AppContext.getInstance().getReader().getMainFrame().getActivity(), new TaskCallback<Void, Void, Void>() {
                    @Override
                    public void onResult(boolean success, Void s1, Void s2, Void s3) {
                        // The login outcome becomes the joined flag: success resets the session
                        // through updateSession(null) and joins, failure performs the same
                        // rollback as a failed join result.
                        joined = success;
                        if (joined) {
                            manager.updateSession(null);
                            AppContext.getInstance().getEventManager().enterShareReview();
                            manager.join();
                        } else {
                            AppContext.getInstance().getEventManager().exitShareReview();
                            manager.leave();
                            reader.getDocManager().setCurrentAnnot(null);
                            reader.setState(1);

                            handler.removeCallbacks(networkTask);
                            joinButton
                                    .setImageResource(AppResource.resolveId(
                                            AppResource.R2.drawable,
                                            "_50000_sharereview_toolbar_join", R.drawable._50000_sharereview_toolbar_join));

                        }

                        // The mask is offered either way, and a pending attendees request is
                        // served only after a successful login, clearing the flag so it is served
                        // once.
                        showInstructionMask();
                        if (joined && joinAfterLogin) {
                            joinAfterLogin = false;
                            manager.showAttendees();
                        }
                    }

                    @Override
                    public void setTag(long tag) {

                    }
                });
        return true;
    }
}
