/*
 * Runs a full-screen, landscape live TV player. The launching intent's "data" extra is a JSON
 * object holding the channel list, session tokens and settings. initParams turns that object into
 * a Channels model, with a guide fetched for each channel, and builds the whole view tree in code
 * around a single ExoPlayer. play asks the manager server for the current channel's data, blocking
 * until it answers, builds a media source from the stream URL and prepares the shared player.
 * Remote keys and swipes drive channel changes, number entry, guide browsing and the menu, and all
 * of them are ignored once demoExpired is set. Background threads renew the token every tenth of
 * its lifetime and, at 80% of the remaining lifetime, recheck the channel and restart playback,
 * ask whether the user is still watching, or end the demo.
 */
package cordova.plugin.tboxPlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import co.frontyard.cordova.plugin.exoplayer.LayoutProvider;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that ends through wrapItUp, which hands the caller an "error" message and the index of
 * the last channel watched.
 */
public class TboxPlayerActivity extends Activity {
    /* Cores primárias e secundárias da interface */
    private final String PRIMARY_COLOR = "#202529";
    private final String SECONDARY_COLOR = "#9fbfdf";
    private final String PRIMARY_COLOR_TOP = "#000000";
    private final String SECONDARY_COLOR_TOP = "#ffffff";

    /* Variável usada para navegação com numpad */
    private int channelToSwitch = 0;

    /**
     * Raw channel array from the intent; initChannels reads indexes 0 through lastChannel
     * inclusive.
     */
    private JSONArray channels;

    /**
     * errorText sits centred over the video and appears when play fails or the demo ends;
     * channelNumberSwitch shows the digits typed so far on the numeric keypad.
     */
    private TextView errorText, channelNumberSwitch;

    /**
     * Ordered channel model whose current index decides what play streams and which channel the
     * menu and overlay refer to.
     */
    private Channels channelsList;

    /**
     * overlayView stacks the channelInfo row above the programInfo row, with arrow glyphs around
     * them; it is shown and faded by showOverlay.
     */
    private LinearLayout overlayView, channelInfo, programInfo;

    private TextView overlayChannelNumber, overlayChannelName, overlayTime;

    private TextView overlayProgramStart, overlayProgramTitle, overlayProgramStop;

    /**
     * Arrow glyphs beside the program row; fillEpg sets their alpha to 0 or 1 to show whether an
     * earlier or later program exists.
     */
    private LinearLayout arrowLeft, arrowRight;

    private SimpleExoPlayerView exoView;

    private VideoView videoView;

    private ProgressBar progressBar;

    /**
     * Menu drawn into its own layout; it receives channelsList and this activity when it is
     * created.
     */
    private Menu menu;

    /**
     * The toast currently on screen, kept so the next toast, number entry or overlay can cancel it
     * first.
     */
    private Toast currentToast;
    /**
     * overlayCountDown hides the overlay after 11 s, channelNumberSwitchCountDown commits a typed
     * number after 5 s, and overlayChangeCountDown delays play during fast channel changes; a
     * non-null overlayChangeCountDown means a delayed play is still pending.
     */
    private CountDownTimer overlayCountDown, channelNumberSwitchCountDown, overlayChangeCountDown;
    /**
     * Held in a field so the Picasso target stays reachable until the poster arrives, since
     * Picasso keeps only a weak reference to targets.
     */
    private Target posterTarget;

    /**
     * currentChannel is the start index from the intent and is the fallback reported by wrapItUp;
     * lastChannel is the last valid index, inclusive, into channels and channelsList.
     */
    private int currentChannel, lastChannel, firstMenuChannel, lastMenuChannel, currentMenuChannel, constLastChannel;

    /**
     * Session values from the intent; token is appended to every server request and stream URL,
     * and rtoken is sent to the auth endpoint to get a new token.
     */
    private String token, rtoken, user, managerUrl, protocol;
    /**
     * Absolute token expiry in epoch milliseconds; refreshToken replaces it with now plus the new
     * lifetime.
     */
    private long expire;

    private LinearLayout channelsMenuView;

    private Epg currentEpg;

    private int firstMenuPage, lastMenuPage, currentMenuPage;

    /**
     * tokenRenewTime is the delay before the next refresh; currentTokenExpire and changeTokenTime
     * are written by checkTokenExpire when it schedules its check.
     */
    private long currentTokenExpire, tokenRenewTime, changeTokenTime;
    private String versionApp;
    /**
     * overlayToShow lets play(false) skip one overlay; demoExpired blocks all input;
     * shouldKeepRenew is false between onStop and onStart so a pending token check does nothing.
     */
    private Boolean overlayToShow = true, showingChannelsMenu = false, showingChannelsNumberSwitch = false,
            demoExpired = false, economicMode = false, isDemo = false, isRestrict = false, doubleBackToExitPressedOnce = false,
            shouldKeepRenew = true;
    private String version, parental, parpass;


    /**
     * Touch-down and touch-up coordinates compared in onTouchEvent to tell swipes from taps.
     */
    private float x1, x2, y1, y2;

    /**
     * One player for the activity's whole life; each play call prepares a new source on it, and
     * onDestroy releases it.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * beginTime and endTime hold the times of the last two up or down key presses, and diffTime is
     * the gap that decides between an immediate and a delayed channel change.
     */
    private long diffTime;
    private long endTime;
    private long beginTime;
    /**
     * Both dialogs are kept so a new one is created only when the previous one is no longer
     * showing.
     */
    private AlertDialog restrictModeAlert;
    private AlertDialog stillWatchingAlert;
    /**
     * When true, the next channel step plays at once; when false, it goes through the delayed
     * multipleChannelChange path.
     */
    private boolean firstChannelChange;
    /**
     * Highest channel rating the user may watch without the parental password; the intent value
     * replaces this default.
     */
    private int userRating = 16;
    /**
     * Last source built by play, re-prepared after a correct parental password.
     */
    private MediaSource mediaSource;
    /**
     * Height-based label such as "720p" set by videoListener and passed to the menu.
     */
    private String currentQuality;
    private float currentVolume;
    /**
     * Shared by the adaptive track selector and the HTTP data sources, so measured throughput
     * drives the choice of video quality.
     */
    private DefaultBandwidthMeter bandwidthMeter;

    /**
     * Values compared with menu.getCurrentTop() to tell the channel tab from the configuration
     * tab.
     */
    private final int CHANNEL_MENU = 0, CONFIGURATION_MENU = 1;
    private final int QTY_CONFIGURATION_ITENS = 2;

    private Configuration[] configurationItens;

    /**
     * Builds one Channel per index from 0 to lastChannel inclusive. A lastChannel past the end of
     * the array raises JSONException and ends the activity. Each channel's guide is fetched
     * synchronously through getEpgChannel, so startup makes one HTTP request per channel before
     * any view exists.
     */
    protected void initChannels() {
        channelsList = new Channels("Canais");
        channelsList.setCurrentChannel(currentChannel);
        for (int i = 0; i <= lastChannel; i++) {
            try {
                JSONObject obj = channels.getJSONObject(i);
                // poster, aonly and rating are optional and default to "", false and 0; id,
                // number, name, hls and guide are required.
                Channel curChannel = new Channel(obj.getInt("id"), obj.getInt("number"), obj.getString("name"), obj.getString("hls"), obj.getString("guide"),
                        obj.has("poster") ? obj.getString("poster") : "", obj.has("aonly") ? obj.getBoolean("aonly") : false, obj.has("rating") ? obj.getInt("rating") : 0);
                Epg epg = getEpgChannel(curChannel);
                curChannel.addEpg(epg);
                channelsList.addChannel(curChannel);
            } catch (JSONException e) {
                // wrapItUp only schedules finish, so the loop keeps running for the remaining
                // indexes.
                wrapItUp(Activity.RESULT_CANCELED, "Can't get channel data!");
            }
        }
    }

    /**
     * The order matters: the data must be parsed before channels are built, and channelsList must
     * exist before initViews creates the Menu from it.
     */
    protected void initParams() {
        firstChannelChange = true;

        initChannelsData();
        // initChannelsData calls wrapItUp on bad input, and isFinishing turns true right away, so
        // building channels from missing data is skipped.
        if (isFinishing()) return;
        initChannels();
        initTokenRefresh();
        initChannelsTimer();
        initViews();
    }

    protected void initTokenRefresh() {
        // Renews after a tenth of the remaining lifetime; for example, an expiry 600,000 ms away
        // gives a first refresh after 60,000 ms.
        tokenRenewTime = (this.expire - this.now().getTime())/10;
    }

    /**
     * Sets both timestamps to the same instant, so the first up or down press measures its gap
     * from startup and counts as a single change unless it comes within a second of launch.
     */
    protected void initChannelsTimer() {
        this.beginTime = System.currentTimeMillis();
        this.endTime = System.currentTimeMillis();
        this.diffTime = this.endTime - this.beginTime;
    }

    /**
     * The player chooses among video tracks adaptively using the shared bandwidth meter. The
     * controller is hidden and disabled so that key and touch events reach this activity's
     * handlers and not the player UI.
     */
    protected void initExoplayer() {
        this.bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(this.bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        this.exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        this.exoView = new SimpleExoPlayerView(this);
        this.exoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.exoView.setPlayer(this.exoPlayer);
        this.exoView.hideController();
        this.exoView.setUseController(false);
        LayoutProvider.setBufferingVisibility(this.exoView, this, false);
        this.exoView.setControllerAutoShow(false);
        this.currentVolume = this.exoPlayer.getVolume();
    }

    /**
     * Starts hidden; demoFinished later replaces its text with the demo message.
     */
    protected void initErrorText() {
        RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParms.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.errorText = new TextView(this);
        this.errorText.setText("Canal não pode ser exibido.");
        this.errorText.setTextColor(Color.WHITE);
        this.errorText.setLayoutParams(layoutParms);
        this.errorText.setVisibility(View.GONE);
        this.errorText.setTextSize(30);
    }

    /**
     * Sits near the top-left through the 200 and 40 margins, and stays hidden until the first
     * digit is typed.
     */
    protected void initChannelNumberSwitch() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(200, 40, 0, 0);
        this.channelNumberSwitch = new TextView(this);
        this.channelNumberSwitch.setTextColor(Color.parseColor(SECONDARY_COLOR));
        this.channelNumberSwitch.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
        this.channelNumberSwitch.setTextSize(30);
        this.channelNumberSwitch.setText("");
        this.channelNumberSwitch.setPadding(25, 5, 25, 5);
        this.channelNumberSwitch.setLayoutParams(lp);
        this.channelNumberSwitch.setGravity(Gravity.RIGHT);
        this.channelNumberSwitch.setVisibility(View.GONE);

    }

    protected void initOverlayChannelNumber() {
        this.overlayChannelNumber = new TextView(this);
        this.overlayChannelNumber.setTextColor(Color.parseColor(SECONDARY_COLOR));
        this.overlayChannelNumber.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
        this.overlayChannelNumber.setTextSize(30);
        this.overlayChannelNumber.setPadding(25, 5, 25, 5);
        this.overlayChannelNumber.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.overlayChannelNumber.setGravity(Gravity.RIGHT);
    }

    protected void initOverlayChannelName() {
        this.overlayChannelName = new TextView(this);
        this.overlayChannelName.setTextColor(Color.parseColor(PRIMARY_COLOR));
        this.overlayChannelName.setBackgroundColor(Color.parseColor(SECONDARY_COLOR));
        this.overlayChannelName.setTextSize(30);
        this.overlayChannelName.setPadding(25, 5, 25, 5);
        // The fixed 500-unit width, single line and end ellipsis keep a long channel name from
        // widening the row.
        this.overlayChannelName.setLayoutParams(new RelativeLayout.LayoutParams(500, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.overlayChannelName.setSingleLine();
        this.overlayChannelName.setEllipsize(TextUtils.TruncateAt.END);
    }

    protected void initOverlayTime() {
        this.overlayTime = new TextView(this);
        this.overlayTime.setTextColor(Color.parseColor(SECONDARY_COLOR));
        this.overlayTime.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
        this.overlayTime.setTextSize(30);
        this.overlayTime.setPadding(25, 5, 25, 5);
        this.overlayTime.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.overlayTime.setGravity(Gravity.CENTER);
    }

    protected void initOverlayProgramStart() {
        this.overlayProgramStart = new TextView(this);
        this.overlayProgramStart.setTextColor(Color.parseColor(PRIMARY_COLOR));
        this.overlayProgramStart.setBackgroundColor(Color.parseColor(SECONDARY_COLOR));
        this.overlayProgramStart.setTextSize(30);
        this.overlayProgramStart.setPadding(25, 5, 25, 5);
        this.overlayProgramStart.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.overlayProgramStart.setGravity(Gravity.CENTER);
    }

    public void initOverlayProgramTitle() {
        this.overlayProgramTitle = new TextView(this);
        this.overlayProgramTitle.setTextColor(Color.parseColor(SECONDARY_COLOR));
        this.overlayProgramTitle.setBackgroundColor(Color.parseColor(PRIMARY_COLOR));
        this.overlayProgramTitle.setTextSize(30);
        this.overlayProgramTitle.setPadding(25, 5, 25, 5);
        // Same fixed width and ellipsis as the channel name, so long titles are cut off instead of
        // pushing the stop time aside.
        this.overlayProgramTitle.setLayoutParams(new RelativeLayout.LayoutParams(500, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.overlayProgramTitle.setSingleLine();
        this.overlayProgramTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void initOverlayProgramStop() {
        this.overlayProgramStop = new TextView(this);
        this.overlayProgramStop.setTextColor(Color.parseColor(PRIMARY_COLOR));
        this.overlayProgramStop.setBackgroundColor(Color.parseColor(SECONDARY_COLOR));
        this.overlayProgramStop.setTextSize(30);
        this.overlayProgramStop.setPadding(25, 5, 25, 5);
        this.overlayProgramStop.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.overlayProgramStop.setGravity(Gravity.CENTER);
    }

    /**
     * initChannelInfo and initProgramInfo must run first because the overlay adds the rows they
     * create. The overlay fills the parent but places its content at the bottom centre, 40 units
     * above the edge.
     */
    public void initOverlayView() {
        initChannelInfo();
        initProgramInfo();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 40);

        // Creating the arrow up for the overlay
        TextView upSymbol = new TextView(this);
        upSymbol.setTextColor(Color.parseColor(SECONDARY_COLOR));
        upSymbol.setTextSize(30);
        upSymbol.setText("▲");

        LinearLayout arrowUp = new LinearLayout(this);
        arrowUp.addView(upSymbol);

        // Creating the arrow down for the overlay
        TextView downSymbol = new TextView(this);
        downSymbol.setTextColor(Color.parseColor(SECONDARY_COLOR));
        downSymbol.setTextSize(30);
        downSymbol.setText("▲");

        LinearLayout arrowDown = new LinearLayout(this);
        arrowDown.addView(downSymbol);
        // The down arrow uses the same up-triangle glyph, turned 180 degrees.
        arrowDown.setRotation(180);

        overlayView = new LinearLayout(this);
        overlayView.addView(arrowUp);
        overlayView.addView(channelInfo);
        overlayView.addView(programInfo);
        overlayView.addView(arrowDown);
        overlayView.setVisibility(View.GONE);
        overlayView.setLayoutParams(lp);
        overlayView.setHorizontalGravity(Gravity.CENTER);
        overlayView.setVerticalGravity(Gravity.BOTTOM);
        overlayView.setOrientation(LinearLayout.VERTICAL);
    }

    public void initChannelInfo() {
        initOverlayChannelNumber();
        initOverlayChannelName();
        initOverlayTime();

        channelInfo = new LinearLayout(this);
        channelInfo.addView(overlayChannelNumber);
        channelInfo.addView(overlayChannelName);
        channelInfo.addView(overlayTime);
    }

    /**
     * The program row reads start time, title and stop time from left to right, with the arrow
     * layouts at both ends.
     */
    public void initProgramInfo() {
        initOverlayProgramStart();
        initOverlayProgramTitle();
        initOverlayProgramStop();

        TextView leftSymbol = new TextView(this);
        leftSymbol.setTextColor(Color.parseColor(SECONDARY_COLOR));
        leftSymbol.setTextSize(30);
        leftSymbol.setText("◀");

        TextView rightSymbol = new TextView(this);
        rightSymbol.setTextColor(Color.parseColor(SECONDARY_COLOR));
        rightSymbol.setTextSize(30);
        rightSymbol.setText("▶");

        arrowLeft = new LinearLayout(this);
        arrowLeft.addView(leftSymbol);
        arrowRight = new LinearLayout(this);
        arrowRight.addView(rightSymbol);


        programInfo = new LinearLayout(this);
        programInfo.addView(arrowLeft);
        programInfo.addView(overlayProgramStart);
        programInfo.addView(overlayProgramTitle);
        programInfo.addView(overlayProgramStop);
        programInfo.addView(arrowRight);
    }

    public void initChannelsMenuView() {
        this.menu = new Menu(this.channelsList, this);
    }

    /**
     * Children are added in z-order: the video at the bottom, then the error text, the number
     * display, the overlay, and the menu on top.
     */
    protected void initViews() {
        RelativeLayout relLayout = new RelativeLayout(this);
        relLayout.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams relLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        initExoplayer();
        relLayout.addView(this.exoView);

        initErrorText();

        relLayout.addView(this.errorText);
        initChannelNumberSwitch();
        relLayout.addView(this.channelNumberSwitch);
        initOverlayView();
        relLayout.addView(this.overlayView);
        initChannelsMenuView();
        relLayout.addView(this.menu.getMenuView());
        setContentView(relLayout, relLayoutParam);
    }

    /**
     * Each key is read with a getter that throws JSONException when the key is missing, so one
     * missing field ends the activity through wrapItUp with "No data provided!".
     */
    protected void initChannelsData() {
        try {
            String extrasData = getIntent().getExtras().getString("data");
            JSONObject data = new JSONObject(extrasData);
            this.currentChannel = data.getInt("selectedChannel");
            this.lastChannel = data.getInt("lastChannel");
            // Keeps the original last index from the intent separately from lastChannel.
            this.constLastChannel = lastChannel;
            this.channels = data.getJSONArray("channels");
            this.token = data.getString("token");
            this.user = data.getString("user");
            this.rtoken = data.getString("rtoken");
            this.managerUrl = data.getString("managerUrl");
            this.expire = data.getLong("expire");
            this.economicMode = data.getBoolean("economic");
            this.isDemo = data.getBoolean("isDemo");
            this.protocol = data.getString("protocol");
            this.version = data.getString("version");
            this.parental = data.getString("parental");
            this.parpass = data.getString("parpass");
            this.userRating = data.getInt("userRating");
            this.versionApp = data.getString("versionApp");
        } catch (JSONException e) {
            wrapItUp(Activity.RESULT_CANCELED, "No data provided!");
        }

    }

    /**
     * Sets up an immersive, sticky full-screen window locked to landscape before building any
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        shouldKeepRenew = true;
        initParams();
        // Stops here if initialisation failed, so neither the token refresh nor playback starts.
        if (isFinishing()) return;
        // Starts the chain of token refresh threads; each successful refresh schedules the next
        // one.
        refreshToken(tokenRenewTime);
        try {
            play(true);
        } catch (JSONException e) {
            wrapItUp(Activity.RESULT_CANCELED, "No data provided!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are handled in one of three modes, in priority order: menu open, number entry in
     * progress, or normal viewing. The method always returns true and never calls the superclass,
     * so back is handled only by the explicit cases below. Every key is ignored once the demo has
     * expired.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Channel channel = channelsList.getCurrentChannel();
        if (!demoExpired) {
            if (showingChannelsMenu) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        this.menu.previousItem();
                        this.showChannelsMenu();
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        this.menu.nextItem();
                        this.showChannelsMenu();
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Left and right switch tabs while the top row is selected; otherwise they
                        // turn pages, but only in the channel tab.
                        if (this.menu.topSelected()) {
                            this.menu.previousTop();
                            this.updateMenuPage(true);
                        } else {
                            if (this.menu.getCurrentTop() == CHANNEL_MENU) {
                                this.menu.previousPage();
                                this.updateMenuPage(true);
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (this.menu.topSelected()) {
                            this.menu.nextTop();
                            this.updateMenuPage(true);
                        } else {
                            if (this.menu.getCurrentTop() == CHANNEL_MENU) {
                                this.menu.nextPage();
                                this.updateMenuPage(true);
                            }
                        }
                        break;
                    // Enter acts only on an item, not on the top row. In the channel tab, the item
                    // index becomes the current channel and playback starts. In the configuration
                    // tab, item 1 relaunches the app.
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        try {
                            if (!this.menu.topSelected()) {
                                switch (this.menu.getCurrentTop()) {
                                    case CHANNEL_MENU:
                                        channelsList.setCurrentChannel(this.menu.getCurrentItem());
                                        stopMenu();
                                        play(true);
                                        break;
                                    case CONFIGURATION_MENU:
                                        switch (this.menu.getCurrentItem()) {
                                            case 1:
                                                Log.i("ExoPlayerPlugin", "logout");
                                                restartApp();
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            wrapItUp(Activity.RESULT_CANCELED, "Can't get channel data!");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_MENU:
                        stopMenu();
                        break;
                }
            } else if (this.showingChannelsNumberSwitch){
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        this.firstChannelChange = true;
                        this.finishChannelsNumberSwitch();
                        break;
                    case KeyEvent.KEYCODE_0:
                        this.updateChannelsNumberSwitch(0);
                        break;
                    case KeyEvent.KEYCODE_1:
                        this.updateChannelsNumberSwitch(1);
                        break;
                    case KeyEvent.KEYCODE_2:
                        this.updateChannelsNumberSwitch(2);
                        break;
                    case KeyEvent.KEYCODE_3:
                        this.updateChannelsNumberSwitch(3);
                        break;
                    case KeyEvent.KEYCODE_4:
                        this.updateChannelsNumberSwitch(4);
                        break;
                    case KeyEvent.KEYCODE_5:
                        this.updateChannelsNumberSwitch(5);
                        break;
                    case KeyEvent.KEYCODE_6:
                        this.updateChannelsNumberSwitch(6);
                        break;
                    case KeyEvent.KEYCODE_7:
                        this.updateChannelsNumberSwitch(7);
                        break;
                    case KeyEvent.KEYCODE_8:
                        this.updateChannelsNumberSwitch(8);
                        break;
                    case KeyEvent.KEYCODE_9:
                        this.updateChannelsNumberSwitch(9);
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        this.cancelChannelsNumberSwitch();
                        break;
                }
            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        onBackPressed();
                        break;
                    case KeyEvent.KEYCODE_0:
                        this.updateChannelsNumberSwitch(0);
                        break;
                    case KeyEvent.KEYCODE_1:
                        this.updateChannelsNumberSwitch(1);
                        break;
                    case KeyEvent.KEYCODE_2:
                        this.updateChannelsNumberSwitch(2);
                        break;
                    case KeyEvent.KEYCODE_3:
                        this.updateChannelsNumberSwitch(3);
                        break;
                    case KeyEvent.KEYCODE_4:
                        this.updateChannelsNumberSwitch(4);
                        break;
                    case KeyEvent.KEYCODE_5:
                        this.updateChannelsNumberSwitch(5);
                        break;
                    case KeyEvent.KEYCODE_6:
                        this.updateChannelsNumberSwitch(6);
                        break;
                    case KeyEvent.KEYCODE_7:
                        this.updateChannelsNumberSwitch(7);
                        break;
                    case KeyEvent.KEYCODE_8:
                        this.updateChannelsNumberSwitch(8);
                        break;
                    case KeyEvent.KEYCODE_9:
                        this.updateChannelsNumberSwitch(9);
                        break;
                    // A press within 1000 ms of the previous up or down press takes the delayed
                    // path. For example, presses at 0 ms and 400 ms give a diffTime of 400, so the
                    // second one waits before playing.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        this.beginTime = this.endTime;
                        this.endTime = System.currentTimeMillis();
                        this.diffTime = this.endTime - this.beginTime;
                        if (this.diffTime < 1000) {
                            this.firstChannelChange = false;
                        } else {
                            this.firstChannelChange = true;
                        }
                        // Up moves forward in the channel list and down moves back.
                        nextChannel();
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        this.beginTime = this.endTime;
                        this.endTime = System.currentTimeMillis();
                        this.diffTime = this.endTime - this.beginTime;
                        if (this.diffTime < 1000) {
                            this.firstChannelChange = false;
                        } else {
                            this.firstChannelChange = true;
                        }
                        previousChannel();
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        startMenu();
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        previousProgram();
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        nextProgram();
                        break;
                    // If a delayed change is pending, Enter cancels the timer and plays
                    // immediately. Otherwise it toggles the overlay, resetting the guide to
                    // program 0 before showing it.
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        this.firstChannelChange = true;

                        if (this.overlayChangeCountDown != null) {

                            try {
                                this.overlayChangeCountDown.cancel();

                                this.overlayChangeCountDown = null;
                                play(true);
                            } catch (JSONException e) {
                                toast("Canal indisponível!");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }

                        } else {
                            if (this.overlayView.isShown()) {
                                hideOverlay();
                            } else {
                                if (channel.epg != null) {
                                    channel.epg.setCurrentProgram(0);
                                }

                                if (channel != null) {
                                    showOverlay(channel);
                                }
                            }
                        }
                        break;
                }
            }
        }

        return true;

    }

    /**
     * Reloads the menu's channels, selects the playing channel, hides the overlay, then draws the
     * current page without resetting the selection.
     */
    public void startMenu() {
        this.menu.initChannels();
        this.menu.selectedItem = this.channelsList.currentChannel;
        this.hideOverlay();
        this.showingChannelsMenu = true;
        this.updateMenuPage(false);
    }

    /**
     * resetCurrent is passed straight to Menu; tab and page changes pass true, while startMenu and
     * quality updates pass false.
     */
    public void updateMenuPage(boolean resetCurrent) {
        this.menu.updateMenuPage(resetCurrent);
        this.showChannelsMenu();
    }

    public void stopMenu() {
        this.showingChannelsMenu = false;
        this.menu.hide();
    }

    private void cleanLayout(LinearLayout layout) {
        layout.removeAllViews();
    }

    /**
     * Clears the menu layout first so Menu draws into an empty view each time; the version and the
     * current video quality are passed in for it to display.
     */
    public void showChannelsMenu() {
        this.cleanLayout(this.menu.getMenuView());
        this.menu.showChannelsMenu(this.version, currentQuality);
    }

    /**
     * Each digit hides the overlay, cancels any toast and restarts the 5-second commit timer, so
     * the number is committed 5 s after the last digit.
     */
    private void updateChannelsNumberSwitch(int buttonPressed){
        this.showingChannelsNumberSwitch = true;

        if (this.channelNumberSwitchCountDown != null) {
            this.channelNumberSwitchCountDown.cancel();
        }

        if (this.currentToast != null) {
            this.currentToast.cancel();
            this.currentToast = null;
        }

        this.hideOverlay();

        // Adds the digit while the value is below 9999. For example, pressing 1 then 2 gives 12,
        // and 9998 followed by 7 gives 99987. Once the value reaches 9999 or more, further digits
        // are ignored but still restart the timer.
        if (this.channelToSwitch < 9999) {
            this.channelToSwitch = (this.channelToSwitch * 10) + buttonPressed;
            this.channelNumberSwitch.setText("" + this.channelToSwitch);
            this.channelNumberSwitch.setVisibility(View.VISIBLE);
        }
        int channelNumberSwitchDuration = 5000;
        // Only onFinish matters; the 100 ms ticks do nothing.
        this.channelNumberSwitchCountDown = new CountDownTimer(channelNumberSwitchDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finishChannelsNumberSwitch();
            }
        };

        this.channelNumberSwitchCountDown.start();
    }

    /**
     * Looks up the typed number among the channels' own number values, not their list indexes, and
     * plays the first match. If nothing matches or play fails, it shows an "unavailable" toast.
     */
    private void finishChannelsNumberSwitch(){
        // Copied first because cancelChannelsNumberSwitch resets channelToSwitch to 0.
        int channelChosen = channelToSwitch;
        cancelChannelsNumberSwitch();
        boolean channelChanged = false;
        for (int i = 0; i <= lastChannel; i++) {
            try {
                Channel curChannel = channelsList.getChannel(i);
                if (curChannel.number == channelChosen) {
                    channelsList.setCurrentChannel(i);
                    try {
                        play(true);
                        this.channelNumberSwitchCountDown.cancel();
                        channelChanged = true;
                    } catch (JSONException e) {
                        toast("Canal indisponível!");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            } catch (Exception e) {
                wrapItUp(Activity.RESULT_CANCELED, "Can't get channel data!");
            }
        }
        if (!channelChanged) {
            toast("Canal indisponível!");
        }
    }

    /**
     * Needs channelNumberSwitchCountDown to exist; it is reached only after
     * updateChannelsNumberSwitch has created it.
     */
    private void cancelChannelsNumberSwitch(){
        this.channelNumberSwitchCountDown.cancel();
        this.showingChannelsNumberSwitch = false;
        this.channelToSwitch = 0;
        this.channelNumberSwitch.setText("");
        this.channelNumberSwitch.setVisibility(View.GONE);
    }

    /**
     * A move of more than 100 px counts as a swipe, and the horizontal test comes first. For
     * example, down at (500,300) and up at (350,320) moves x by -150, so it calls nextProgram.
     * Swipes do not update the key timing, so firstChannelChange keeps the value from the last key
     * press. Smaller moves are taps that toggle the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = true;
        Channel channel = channelsList.getCurrentChannel();
        if (!demoExpired) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    x2 = event.getX();
                    y2 = event.getY();
                    // A leftward swipe goes forward in the guide, a rightward swipe goes back; an
                    // upward swipe goes to the next channel, a downward one to the previous
                    // channel.
                    if (x2 < x1 - 100) {
                        nextProgram();
                    } else if (x2 > x1 + 100) {
                        previousProgram();
                    } else if (y2 < y1 - 100) {
                        nextChannel();
                    } else if (y2 > y1 + 100) {
                        previousChannel();
                    } else {
                        /* Need to click on screen to show overlay */
                        if (this.overlayView.isShown()) {
                            hideOverlay();
                        } else {
                            if (channel.epg != null) {
                                channel.epg.setCurrentProgram(0);
                            }
                            if (channel != null) {
                                showOverlay(channel);
                            }
                        }
                    }
                    break;
                default:
                    res = super.onTouchEvent(event);
                    break;
            }
        } else {
            // Once the demo has expired, touches are reported as not handled.
            res = false;
        }
        return res;
    }

    /**
     * Pauses before releasing the player, which was created once in initExoplayer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy was called");
        stop();
        if (this.exoPlayer != null) this.exoPlayer.release();
    }

    /**
     * A second back press within 2000 ms of the first ends the activity with RESULT_OK and no
     * error message. The first press only sets the flag, shows a hint, and schedules the flag to
     * clear.
     */
    @Override
    public void onBackPressed() {
        Log.i("ExoPlayerPlugin", "Back was pressed");
        if (doubleBackToExitPressedOnce) {
            wrapItUp(RESULT_OK, null);
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Pressione \"Voltar\" novamente para sair do App", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Turns token checks back on and plays the current channel again, fetching fresh channel data
     * and a stream URL with the current token.
     */
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("onStart was called");
        this.shouldKeepRenew = true;
        try {
            this.play(true);
        } catch (JSONException e) {
            wrapItUp(Activity.RESULT_CANCELED, "Can't get channel data!");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Turning off shouldKeepRenew makes any pending checkTokenExpire thread skip its action
        // while the activity is in the background.
        this.shouldKeepRenew = false;
        this.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("onPause was called");
        this.stop();
    }

    /**
     * Only pauses; the prepared source stays on the player, so setPlayWhenReady(true) or a new
     * prepare can resume.
     */
    private void stop() {
        if (this.exoPlayer != null) this.exoPlayer.setPlayWhenReady(false);
    }

    /**
     * Keeps at most one toast from this method on screen by cancelling the previous one before
     * showing the next.
     */
    private void toast(String message) {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }

        currentToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    /**
     * 24-hour clock in the device's default time zone; for example, 14:05.
     */
    private String getFormattedTime(Date time) {
        DateFormat date = new SimpleDateFormat("HH:mm");
        return date.format(time);
    }

    /**
     * Reads the string as UTC; on a parse failure it prints the stack trace and returns null.
     */
    private Date getDateFromString(String date, String format) {
        Date date1 = null;
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date1 = formatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date1;
    }

    private Date now() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Pads to four digits after a colon: 7 becomes ":000" plus "7", and 123 becomes ":0" plus
     * "123". Values below 0 or above 9999 give ":0000" with no number. The padding is drawn in the
     * same colour as the number box's background, so it takes up width without standing out.
     */
    private String fillChannelNumber(int num) {
        String fillingText = ":", numText = "" + num;
        if (num >= 0 && num <= 9999) {
            if (num < 10) {
                fillingText += "000";
            } else if (num < 100) {
                fillingText += "00";
            } else if (num < 1000) {
                fillingText += "0";
            }
        } else {
            fillingText += "0000";
            numText = "";
        }
        fillingText = "<font color='" + PRIMARY_COLOR + "'>" + fillingText + "</font>";
        numText = "<font color='" + SECONDARY_COLOR + "'>" + numText + "</font>";
        return fillingText + numText;
    }

    /**
     * Resets alpha to 1 so the next showOverlay starts fully opaque even if a fade was halfway
     * done.
     */
    private void hideOverlay() {
        if (overlayCountDown != null) {
            overlayCountDown.cancel();
        }
        overlayView.setVisibility(View.GONE);
        overlayView.setAlpha(1);
    }

    /**
     * Shows the overlay for 11 s. During the final second each 100 ms tick sets alpha to the
     * fraction of that second left, so 500 ms left gives 0.5. Calling it again cancels the
     * previous timer and restarts the full 11 s.
     */
    private void showOverlay(Channel channel) {
        int showTime = 11000;
        if (this.currentToast != null) {
            this.currentToast.cancel();
            this.currentToast = null;
        }

        // Refreshes the program row before the overlay becomes visible.
        loadEpg(channel);
        this.overlayChannelNumber.setText(Html.fromHtml(fillChannelNumber(channel.number)), TextView.BufferType.SPANNABLE);
        this.overlayChannelName.setText(channel.name);
        this.overlayTime.setText(getFormattedTime(now()));
        this.overlayView.setVisibility(View.VISIBLE);

        if (this.overlayCountDown != null) {
            this.overlayCountDown.cancel();
            this.overlayView.setAlpha(1);
        }
        this.overlayCountDown = new CountDownTimer(showTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 1000) {
                    float alpha = (float) millisUntilFinished / 1000;
                    overlayView.setAlpha(alpha);
                }

            }

            @Override
            public void onFinish() {
                overlayView.setVisibility(View.GONE);
                overlayView.setAlpha(1);
            }

        };
        this.overlayCountDown.start();
    }

    /**
     * Fetches the current channel's data on a single-thread executor and waits for it on the
     * calling thread, which is the UI thread for key, touch and timer callers. A health of 0
     * leaves the player untouched and shows no error. Any exception, including a null response
     * from GetChannelData, shows errorText.
     */
    private void play(boolean showOverlay) throws JSONException, UnsupportedEncodingException, NoSuchAlgorithmException {
        boolean audioOnly = false;

        this.errorText.setVisibility(View.GONE);
        this.exoView.setVisibility(View.VISIBLE);
        if (this.overlayCountDown != null) {
            this.overlayCountDown.cancel();
            this.overlayView.setAlpha(1);
        }

        final Channel channel = channelsList.getCurrentChannel();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        GetChannelData callable = new GetChannelData(channel.id);
        JSONObject channelData;
        try {
            channelData = executor.submit(callable).get();
            if (channelData.getInt("health") != 0) {
                // The token is appended with "&", so the server's hls value must already carry a
                // query string.
                Uri videoUri = Uri.parse(protocol + "://" + managerUrl + channelData.getString("hls") + "&t=" + token);

                if (channelData.has("aonly")) {
                    audioOnly = channelData.getBoolean("aonly");
                }

                // Artwork is turned off first and turned back on only when an audio-only poster
                // finishes loading, so a channel without a poster shows none.
                this.exoView.setUseArtwork(false);

                loadPoster(channel, audioOnly);

                // Read by onPlayerStateChanged when playback becomes ready; play(false) from
                // restoreChannel suppresses the overlay once.
                this.overlayToShow = showOverlay;

                String userAgent = Util.getUserAgent(this, "ExoPlayerPlugin");
                // Connect and read timeouts of 10 s each; the final true lets redirects switch
                // between http and https.
                int connectTimeout =  10000 ;
                int readTimeout = 10000  ;
                HttpDataSource.Factory httpDataSourceFactory= new DefaultHttpDataSourceFactory(userAgent,
                        this.bandwidthMeter, connectTimeout, readTimeout, true);

                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, this.bandwidthMeter, httpDataSourceFactory);
                Handler mainHandler = new Handler();
                // The source type is inferred from the URI's file extension, such as .m3u8 for HLS
                // or .mpd for DASH; anything unrecognised goes to the generic extractor source.
                switch (Util.inferContentType(videoUri)) {
                    case C.TYPE_HLS:
                        this.mediaSource = new HlsMediaSource(videoUri, dataSourceFactory, 10, mainHandler, null);
                        System.out.println("TYPE_HLS");
                        break;
                    case C.TYPE_DASH:
                        int minLoadableRetryCount = 10;
                        long livePresentationDelayMs = -1;
                        DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
                        this.mediaSource = new DashMediaSource(videoUri, dataSourceFactory, dashChunkSourceFactory, minLoadableRetryCount, livePresentationDelayMs, mainHandler, null);
                        System.out.println("TYPE_DASH");
                        break;
                    case C.TYPE_SS:
                        DefaultSsChunkSource.Factory ssChunkSourceFactory = new DefaultSsChunkSource.Factory(dataSourceFactory);
                        this.mediaSource = new SsMediaSource(videoUri, dataSourceFactory, ssChunkSourceFactory, mainHandler, null);
                        System.out.println("TYPE_SS");
                        break;
                    default:
                        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                        this.mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, mainHandler, null);
                        System.out.println("TYPE_DEFAULT");
                        break;
                }

                this.exoPlayer.addListener(this.playerEventListener);
                this.exoPlayer.addVideoListener(this.videoListener);
                // Preparing with a new source replaces whatever the player was playing.
                this.exoPlayer.prepare(this.mediaSource);
                this.exoPlayer.setPlayWhenReady(true);
                // Each play starts its own expiry check thread. checkRestrict runs after prepare,
                // so a restricted channel is prepared and then stopped while the password dialog
                // is shown.
                checkTokenExpire();
                checkRestrict();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.errorText.setVisibility(View.VISIBLE);
        }
        // The executor is shut down on both the success and the failure path, since the catch
        // above does not rethrow.
        executor.shutdown();
    }

    /**
     * Audio-only channels load their poster from the manager host over https, whatever the
     * protocol setting, and show it as player artwork once it arrives. A failed load leaves
     * artwork off. Video channels get a transparent background instead.
     */
    private void loadPoster(Channel channel, boolean audioOnly) throws JSONException {
        if (audioOnly) {
            Picasso.with(this)
                    .load("https://" + this.managerUrl + channel.poster)
                    .into(this.posterTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            exoView.setUseArtwork(true);
                            exoView.setDefaultArtwork(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
        } else {
            this.exoView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Stops playback for good within this activity: demoExpired blocks all key and touch input,
     * the video view is hidden, and the menu is closed.
     */
    private void demoFinished(String message) {
        this.demoExpired = true;
        this.stop();
        this.errorText.setText(message);
        this.errorText.setVisibility(View.VISIBLE);
        this.exoView.setVisibility(View.GONE);
        this.showingChannelsMenu = false;
        this.menu.hide();
    }

    /**
     * Shows the new channel's overlay at once but waits 1750 ms before playing, restarting the
     * wait on each call, so only the last channel in a burst is streamed. For example, presses at
     * 0, 500 and 900 ms play at 0 ms (the immediate path), then once more at 2650 ms for the
     * channel two steps further on.
     */
    private void multipleChannelChange() {
        int overlayDuration = 1750;
        Channel channel = this.channelsList.getCurrentChannel();
        this.showOverlay(channel);

        if (this.overlayChangeCountDown != null) {
            this.overlayChangeCountDown.cancel();
        }
        this.overlayChangeCountDown = new CountDownTimer(overlayDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 1000) {
                    float alpha = (float) millisUntilFinished / 1000;
                    overlayView.setAlpha(alpha);
                }

            }

            @Override
            public void onFinish() {
                // Cleared before play so the Enter handler no longer sees a pending change.
                overlayChangeCountDown = null;

                try {
                    play(true);
                } catch (JSONException e) {
                    System.out.println("Can't get channel data!");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

            }

        }.start();
    }

    /**
     * Plays the new channel at once and cancels any pending delayed play, so an older timer cannot
     * switch playback back later. A null current channel throws, and the caller only logs it.
     */
    private void oneChannelChange() throws Exception {
        try {
            Channel channel = this.channelsList.getCurrentChannel();
            if(channel == null) {
                throw new Exception("Can't get channel data!");
            }
            this.showOverlay(channel);
            if (this.overlayChangeCountDown != null) {
                this.overlayChangeCountDown.cancel();
                this.overlayChangeCountDown = null;
            }
            this.play(true);
        } catch (JSONException e) {
            System.out.println("Can't get channel data!");
        }
    }

    /**
     * The list moves its index first, so the overlay and play both refer to the new channel.
     */
    private void nextChannel() {
        channelsList.nextChannel();
        try {
            if (this.firstChannelChange) {
                oneChannelChange();
            } else {
                multipleChannelChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void previousChannel() {
        channelsList.previousChannel();
        try {
            if (this.firstChannelChange) {
                oneChannelChange();
            } else {
                multipleChannelChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is null for a normal exit. The channel reported is the list's current index once
     * it exists, otherwise the intent's selected channel. finish only schedules closing, so the
     * caller's code after this still runs.
     */
    private void wrapItUp(int resultCode, String message) {
        Intent intent = new Intent();
        intent.putExtra("error", message);
        intent.putExtra("channel", channelsList == null ? currentChannel : channelsList.currentChannel);
        setResult(resultCode, intent);
        finish();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        System.out.println("onError: " + what);
        return true;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        System.out.println("onInfo: " + what);
        return false;
    }

    /**
     * Moves the current channel's guide cursor and redraws the overlay; this needs channel.epg to
     * be non-null.
     */
    private void nextProgram() {
        Channel channel = channelsList.getCurrentChannel();
        System.out.println("Canal selecionado " + channel.name);
        channel.epg.nextProgram();
        showOverlay(channel);
    }

    private void previousProgram() {
        Channel channel = channelsList.getCurrentChannel();
        channel.epg.prevProgram();
        showOverlay(channel);
    }

    /**
     * Fills the program row only when currentProgram is a valid index; otherwise the row stays
     * hidden from loadEpg. The arrows show whether the guide can move. For example, with 3
     * programs at index 2, the left arrow is visible and the right one is hidden; with a single
     * program at index 0, both are hidden.
     */
    public void fillEpg(Epg epg) {
        if (epg.programs.size() > epg.currentProgram) {
            Program program = epg.programs.get(epg.currentProgram);
            this.overlayProgramStart.setText(getFormattedTime(program.start));
            this.overlayProgramTitle.setText(program.title);
            this.overlayProgramStop.setText(getFormattedTime(program.stop));
            if (epg.currentProgram == 0) {
                arrowLeft.setAlpha(0);
            } else {
                arrowLeft.setAlpha(1);
            }
            if ((epg.programs.size() > 1 && epg.currentProgram != (epg.programs.size() - 1))) {
                arrowRight.setAlpha(1);
            } else {
                arrowRight.setAlpha(0);
            }
            this.programInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blocks the caller until the guide request finishes. GetEpg.call catches its own request and
     * parse errors and returns the programs read so far, so this method returns null only when the
     * call does not complete normally.
     */
    public Epg getEpgChannel(final Channel channel) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        GetEpg callable = new GetEpg(channel);
        Epg epg;
        try {
            epg = executor.submit(callable).get();
        } catch (Exception e) {
            epg = null;
            e.printStackTrace();
        }
        executor.shutdown();
        return epg;
    }

    /**
     * Hides the program row first so fillEpg re-shows it only when there is a program to show;
     * every branch then calls fillEpg with channel.epg.
     */
    public void loadEpg(final Channel channel) {
        this.programInfo.setVisibility(View.GONE);
        if (channel.epg != null && channel.epg.programs.size() > 0) {
            if (channel.epg.channelId == channel.id && now().before(channel.epg.programs.get(0).stop)) {
                this.fillEpg(channel.epg);
            } else {
                this.fillEpg(channel.epg);
            }
        } else {
            this.fillEpg(channel.epg);
        }
    }

    /**
     * Each call starts a thread that sleeps for the delay, quits if the activity has been
     * destroyed, and posts rtoken and versionApp to the auth endpoint. On a reply it stores the
     * new token and economic flag, sets expire to now plus the lifetime, and calls itself again
     * with a tenth of that lifetime. For example, a lifetime of 3600 s becomes 3,600,000 ms, so
     * the next refresh comes after 360,000 ms. A null reply ends the chain.
     */
    public void refreshToken(final long delay) {
        Thread refreshToken = new Thread() {
            public void run() {
                try {
                    sleep((int) delay);
                    if (isDestroyed()) return;
                    Log.i("ExoPlayerPlugin", "new refreshToken()");
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    JSONObject data = new JSONObject();
                    if (rtoken != null) {
                        data.put("token", rtoken);
                        data.put("version", versionApp);
                        GetToken callable = new GetToken(data);

                        try {
                            JSONObject newToken = executor.submit(callable).get();
                            if (newToken != null) {
                                long lifetime = newToken.getLong("lifetime") * 1000;
                                token = newToken.getString("token");
                                economicMode = newToken.getBoolean("economic");
                                expire = now().getTime() + lifetime;
                                long diffInMs = expire - now().getTime();
                                tokenRenewTime = diffInMs / 10;
                                refreshToken(tokenRenewTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        executor.shutdown();
                    }
                } catch (Exception e) {
                    System.err.println(e);
                }

            }

        };
        refreshToken.start();
    }

    /**
     * Opens the app's launch activity with CLEAR_TOP, which closes any activities above it in the
     * task.
     */
    public void restartApp() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * play(false) makes the next ready state skip the overlay once; the listener then sets
     * overlayToShow back to true.
     */
    public void restoreChannel() {
        try {
            play(false);
        } catch (Exception e) {
            System.err.println(e);
        }
    }

    /**
     * Stops and hides the video so the restart is visible; play makes the view visible again when
     * it succeeds.
     */
    public void restart() {
        this.exoPlayer.stop();
        this.exoView.setVisibility(View.GONE);
        this.restoreChannel();
    }

    /**
     * Pauses and hides the video until the user confirms. The single button calls restoreChannel.
     * A new dialog is shown only if the previous one is not still open.
     */
    public void stillWatching() {
        this.stop();
        this.exoView.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(TboxPlayerActivity.this);
        builder.setTitle("");
        builder.setMessage("Você ainda está assistindo este canal?");
        builder.setPositiveButton("Continuar Assistindo", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                restoreChannel();
            }
        });
        if(this.stillWatchingAlert == null || !this.stillWatchingAlert.isShowing()){
            this.stillWatchingAlert = builder.create();
            this.stillWatchingAlert.show();
        }
    }

    /**
     * Stops the player, which drops the prepared source, so a correct password has to call prepare
     * again with the stored mediaSource. The button's click listener is replaced after show, so a
     * wrong password does not close the dialog.
     */
    public void showRestrictAccess() {
        this.exoPlayer.stop();
        final EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(TboxPlayerActivity.this);
        builder.setTitle("Esse canal não é recomendado para menores de 18 anos");
        builder.setMessage("Por favor, insira a senha para continuar assistindo: \n");
        builder.setView(password);
        builder.setPositiveButton("Continuar Assistindo", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        if(this.restrictModeAlert == null || !this.restrictModeAlert.isShowing()) {
            this.restrictModeAlert = builder.create();
            this.restrictModeAlert.show();
            this.restrictModeAlert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The input's SHA1 result is compared with parpass. A match sets parental
                        // to "hide", so checkRestrict asks no more for the rest of this session.
                        if (AeSimpleSHA1.SHA1(password.getText().toString()).equals(parpass)) {
                            parental = "hide";
                            exoPlayer.prepare(mediaSource);
                            exoPlayer.setPlayWhenReady(true);
                            restrictModeAlert.dismiss();
                        } else {
                            password.setText("");
                            password.requestFocus();
                            restrictModeAlert.setMessage("Por favor, insira a senha para continuar assistindo:" + "\n" + "Senha inválida");
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Asks only when the channel's rating is strictly above userRating and parental is "ask". For
     * example, with userRating 16, a rating of 18 asks and a rating of 16 does not.
     */
    public void checkRestrict() {
        if(this.userRating < this.channelsList.getCurrentChannel().rating && parental.equals("ask")) {
            this.showRestrictAccess();
        }
    }

    /**
     * Captures the token and expiry, then sleeps for 80% of the time left; for example, an expiry
     * 10 minutes away wakes after 8 minutes. Because refreshToken renews every tenth of the
     * lifetime, a working refresh has normally replaced the token by then. After waking, and only
     * while shouldKeepRenew is true, the work moves to the UI thread.
     */
    public void checkTokenExpire() {
        Thread checkTokenExpire = new Thread() {
            public void run() {
                try {
                    Log.i("ExoPlayerPlugin", "new checkTokenExpire()");
                    final String oldToken = token;
                    long expireTime = expire;
                    Date now = now();
                    long diff = expireTime - now.getTime();
                    diff = (long) (diff * 0.8);
                    currentTokenExpire = expireTime;
                    changeTokenTime = now.getTime() + diff;
                    sleep((int) diff);
                    // The time check guards against an early wake-up; shouldKeepRenew skips the
                    // action while the activity is stopped.
                    if(now().getTime() >= changeTokenTime && shouldKeepRenew == true) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Channel channel = channelsList.getCurrentChannel();
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                // Fetches channel data on the UI thread and waits for it there.
                                GetChannelData callable = new GetChannelData(channel.id);
                                try {
                                    JSONObject channelJson = executor.submit(callable).get();
                                    int health = channelJson.getInt("health");
                                    // A demo session ends at this point, whatever the channel's
                                    // health.
                                    if (isDemo) {
                                        Log.v("ExoPlayerPlugin", "Chegou aqui, é demo!");
                                        demoFinished("Seu período de demonstração expirou!");
                                    } else {
                                        if (health != 0) {
                                            // An unchanged token means no refresh succeeded since
                                            // this check was scheduled, so the app is relaunched.
                                            // Otherwise, economic mode asks the user before
                                            // resuming and normal mode restarts playback with the
                                            // new token.
                                            if (oldToken.equals(token)) {
                                                restartApp();
                                            } else {
                                                if (economicMode == true) {
                                                    stillWatching();
                                                } else {
                                                    restart();
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                executor.shutdown();
                            }
                        });
                    }
                } catch (Exception e) {
                    System.err.println(e);
                }

            }
        };
        checkTokenExpire.start();
    }

    /**
     * Fetches a channel's guide with the token as a query parameter. Each response line is parsed
     * as a JSON array of programs. Only programs whose stop time, read as UTC, is still in the
     * future are kept, so index 0 is the program on air now, which is why the overlay resets to
     * program 0. Errors are printed and whatever was collected is still returned in an Epg for
     * this channel id.
     */
    class GetEpg implements Callable<Epg> {
        private final Channel channel;

        public GetEpg(final Channel channel) {
            this.channel = channel;
        }

        public Epg call() {
            List<Program> programs = new ArrayList<Program>();
            HttpURLConnection guide = null;
            try {
                String url = protocol + "://" + managerUrl + channel.guide + "?t=" + token;
                URL guideServer = new URL(url);
                guide = (HttpURLConnection) guideServer.openConnection();
                BufferedReader guideData = new BufferedReader(new InputStreamReader(
                        guide.getInputStream()));
                String inputLine;

                while ((inputLine = guideData.readLine()) != null) {
                    JSONArray data = new JSONArray(inputLine);
                    for(int i = 0; i < data.length(); i++) {
                        JSONObject programData = data.getJSONObject(i);
                        String start = programData.getString("start");
                        String stop = programData.getString("stop");
                        String title = programData.getString("title");
                        String format = "yyyy-MM-dd HH:mm:ss";
                        Date programStop = getDateFromString(stop, format);
                        if(now().before(programStop)) {
                            programs.add(new Program(start, stop, title));
                        }
                    }
                }
                guideData.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (guide != null) guide.disconnect();
            }
            return new Epg(channel.id, programs);
        }
    }

    /**
     * Posts the JSON body to the auth endpoint and parses each response line, keeping the last
     * one. Any failure returns null, which refreshToken treats as the end of its chain.
     */
    class GetToken implements Callable<JSONObject> {
        private JSONObject data;

        public GetToken(JSONObject data) {
            this.data = data;
        }

        public JSONObject call() {
            JSONObject input = null;
            HttpURLConnection con = null;
            try {
                String url = protocol + "://" + managerUrl + "/auth";
                URL authServer = new URL(url);

                con = ((HttpURLConnection) authServer
                        .openConnection());
                con.setRequestMethod("POST");
                con.setRequestProperty("Accept", "application/json");
                con.setRequestProperty("Content-Type", "application/json");
                con.setDoOutput(true);

                DataOutputStream postData = new DataOutputStream(
                        con.getOutputStream());
                postData.writeBytes(data.toString());
                postData.flush();
                postData.close();
                BufferedReader authData = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;

                while ((inputLine = authData.readLine()) != null) {
                    input = new JSONObject(inputLine);
                }
                authData.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (con != null) con.disconnect();
            }
            return input;
        }
    }

    /**
     * Gets the channel's data from the channels endpoint with the current token, which is read
     * when the call runs on the executor. The last response line is parsed as JSON, and any
     * failure returns null.
     */
    class GetChannelData implements Callable<JSONObject> {
        private final int channelId;

        public GetChannelData(int ch_id) {
            this.channelId = ch_id;
        }

        public JSONObject call() {
            JSONObject input = null;
            HttpURLConnection con = null;
            try {
                String url = protocol + "://" + managerUrl + "/channels/" + this.channelId + "?t=" + token;
                URL channelServer = new URL(url);

                con = ((HttpURLConnection) channelServer
                        .openConnection());

                BufferedReader channelData = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;

                while ((inputLine = channelData.readLine()) != null) {
                    input = new JSONObject(inputLine);
                }
                channelData.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (con != null) con.disconnect();
            }
            return input;
        }
    }

    /* Listeners */

    private SimpleExoPlayer.VideoListener videoListener = new SimpleExoPlayer.VideoListener() {
        // Stores the new height as a label, so 1080 becomes "1080p", and redraws the menu only
        // while the configuration tab is open, since that page receives currentQuality.
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            currentQuality = height + "p";
            Log.v("ExoPlayerPlugin", "Qualidade: " + currentQuality);
            if (showingChannelsMenu && menu.getCurrentTop() == CONFIGURATION_MENU) {
                updateMenuPage(false);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
        }
    };

    private ExoPlayer.EventListener playerEventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        // When play-when-ready is set and the player is ready, it shows the overlay unless
        // play(false) suppressed it for this one time, and keeps the screen on. When
        // play-when-ready is set but the player is buffering, idle or ended, it lets the screen
        // turn off. Paused states leave the keep-screen-on setting as it was.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady && playbackState == ExoPlayer.STATE_READY) {
                exoView.hideController();
                if (overlayToShow) {
                    showOverlay(channelsList.getCurrentChannel());
                } else {
                    overlayToShow = true;
                }
                exoView.setKeepScreenOn(true);
            } else if (playWhenReady) {
                exoView.setKeepScreenOn(false);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        // Playback errors are only logged; errorText stays hidden and no retry is made.
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e("ExoPlayerPlugin", "onPlayerError Listener: " + error.getMessage());
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };
}
