package br.com.alrenix.stb;

public final class R {
	public static final class styleable {
		public static final int[] AspectRatioFrameLayout = { 2130771972 };
		public static final int AspectRatioFrameLayout_resize_mode = 0;
		public static final int[] DefaultTimeBar = { 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989 };
		public static final int DefaultTimeBar_ad_marker_color = 11;
		public static final int DefaultTimeBar_ad_marker_width = 2;
		public static final int DefaultTimeBar_bar_height = 0;
		public static final int DefaultTimeBar_buffered_color = 9;
		public static final int DefaultTimeBar_played_ad_marker_color = 12;
		public static final int DefaultTimeBar_played_color = 7;
		public static final int DefaultTimeBar_scrubber_color = 8;
		public static final int DefaultTimeBar_scrubber_disabled_size = 4;
		public static final int DefaultTimeBar_scrubber_dragged_size = 5;
		public static final int DefaultTimeBar_scrubber_drawable = 6;
		public static final int DefaultTimeBar_scrubber_enabled_size = 3;
		public static final int DefaultTimeBar_touch_target_height = 1;
		public static final int DefaultTimeBar_unplayed_color = 10;
		public static final int[] PlaybackControlView = { 2130771968, 2130771969, 2130771971, 2130771973, 2130771974, 2130771975 };
		public static final int PlaybackControlView_controller_layout_id = 0;
		public static final int PlaybackControlView_fastforward_increment = 1;
		public static final int PlaybackControlView_repeat_toggle_modes = 2;
		public static final int PlaybackControlView_rewind_increment = 3;
		public static final int PlaybackControlView_show_shuffle_button = 4;
		public static final int PlaybackControlView_show_timeout = 5;
		public static final int[] SimpleExoPlayerView = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996 };
		public static final int SimpleExoPlayerView_auto_show = 15;
		public static final int SimpleExoPlayerView_controller_layout_id = 0;
		public static final int SimpleExoPlayerView_default_artwork = 11;
		public static final int SimpleExoPlayerView_fastforward_increment = 1;
		public static final int SimpleExoPlayerView_hide_during_ads = 14;
		public static final int SimpleExoPlayerView_hide_on_touch = 13;
		public static final int SimpleExoPlayerView_player_layout_id = 2;
		public static final int SimpleExoPlayerView_repeat_toggle_modes = 3;
		public static final int SimpleExoPlayerView_resize_mode = 4;
		public static final int SimpleExoPlayerView_rewind_increment = 5;
		public static final int SimpleExoPlayerView_show_shuffle_button = 6;
		public static final int SimpleExoPlayerView_show_timeout = 7;
		public static final int SimpleExoPlayerView_shutter_background_color = 10;
		public static final int SimpleExoPlayerView_surface_type = 8;
		public static final int SimpleExoPlayerView_use_artwork = 9;
		public static final int SimpleExoPlayerView_use_controller = 12;
	}

	public static final class xml {
		public static final int appupdate_paths = 2131034112;
		public static final int config = 2131034113;
	}

	public static final class style {
		public static final int Exo = 2131361792;
		public static final int ExoMediaButton = 2131361799;
		public static final int ExoMediaButton_FastForward = 2131361800;
		public static final int ExoMediaButton_Next = 2131361801;
		public static final int ExoMediaButton_Pause = 2131361802;
		public static final int ExoMediaButton_Play = 2131361803;
		public static final int ExoMediaButton_Previous = 2131361804;
		public static final int ExoMediaButton_Rewind = 2131361805;
		public static final int ExoMediaButton_Shuffle = 2131361806;
		public static final int Exo_FastForward = 2131361793;
		public static final int Exo_Next = 2131361794;
		public static final int Exo_Pause = 2131361795;
		public static final int Exo_Play = 2131361796;
		public static final int Exo_Previous = 2131361797;
		public static final int Exo_Rewind = 2131361798;
	}

	public static final class string {
		public static final int activity_name = 2131099673;
		public static final int app_name = 2131099674;
		public static final int download_complete = 2131099659;
		public static final int download_complete_neu_btn = 2131099660;
		public static final int download_complete_pos_btn = 2131099661;
		public static final int download_complete_title = 2131099662;
		public static final int exo_controls_fastforward_description = 2131099648;
		public static final int exo_controls_next_description = 2131099649;
		public static final int exo_controls_pause_description = 2131099650;
		public static final int exo_controls_play_description = 2131099651;
		public static final int exo_controls_previous_description = 2131099652;
		public static final int exo_controls_repeat_all_description = 2131099653;
		public static final int exo_controls_repeat_off_description = 2131099654;
		public static final int exo_controls_repeat_one_description = 2131099655;
		public static final int exo_controls_rewind_description = 2131099656;
		public static final int exo_controls_shuffle_description = 2131099657;
		public static final int exo_controls_stop_description = 2131099658;
		public static final int launcher_name = 2131099675;
		public static final int update_bg = 2131099663;
		public static final int update_cancel = 2131099664;
		public static final int update_error_message = 2131099665;
		public static final int update_error_title = 2131099666;
		public static final int update_error_yes_btn = 2131099667;
		public static final int update_latest = 2131099668;
		public static final int update_message = 2131099669;
		public static final int update_title = 2131099670;
		public static final int update_update_btn = 2131099671;
		public static final int updating = 2131099672;
	}

	public static final class mipmap {
		public static final int icon = 2130903040;
	}

	public static final class layout {
		public static final int appupdate_progress = 2130968576;
		public static final int exo_playback_control_view = 2130968577;
		public static final int exo_rounded_corners = 2130968578;
		public static final int exo_simple_player_view = 2130968579;
	}

	public static final class id {
		public static final int all = 2131296280;
		public static final int exo_artwork = 2131296256;
		public static final int exo_buffering = 2131296257;
		public static final int exo_buttons = 2131296258;
		public static final int exo_content_frame = 2131296259;
		public static final int exo_controller = 2131296260;
		public static final int exo_controller_placeholder = 2131296261;
		public static final int exo_duration = 2131296262;
		public static final int exo_ffwd = 2131296263;
		public static final int exo_image = 2131296264;
		public static final int exo_next = 2131296265;
		public static final int exo_overlay = 2131296266;
		public static final int exo_pause = 2131296267;
		public static final int exo_play = 2131296268;
		public static final int exo_position = 2131296269;
		public static final int exo_prev = 2131296270;
		public static final int exo_progress = 2131296271;
		public static final int exo_repeat_toggle = 2131296272;
		public static final int exo_rew = 2131296273;
		public static final int exo_shuffle = 2131296274;
		public static final int exo_shutter = 2131296275;
		public static final int exo_subtitle = 2131296276;
		public static final int exo_subtitles = 2131296277;
		public static final int exo_timebar = 2131296278;
		public static final int exo_title = 2131296279;
		public static final int fill = 2131296283;
		public static final int fit = 2131296284;
		public static final int fixed_height = 2131296285;
		public static final int fixed_width = 2131296286;
		public static final int none = 2131296281;
		public static final int one = 2131296282;
		public static final int surface_view = 2131296287;
		public static final int texture_view = 2131296288;
		public static final int update_progress = 2131296289;
	}

	public static final class drawable {
		public static final int banner = 2130837504;
		public static final int exo_controls_fastforward = 2130837505;
		public static final int exo_controls_next = 2130837506;
		public static final int exo_controls_pause = 2130837507;
		public static final int exo_controls_play = 2130837508;
		public static final int exo_controls_previous = 2130837509;
		public static final int exo_controls_repeat_all = 2130837510;
		public static final int exo_controls_repeat_off = 2130837511;
		public static final int exo_controls_repeat_one = 2130837512;
		public static final int exo_controls_rewind = 2130837513;
		public static final int exo_controls_shuffle = 2130837514;
		public static final int exo_edit_mode_logo = 2130837515;
		public static final int fastforward = 2130837516;
		public static final int next = 2130837517;
		public static final int pause = 2130837518;
		public static final int play = 2130837519;
		public static final int previous = 2130837520;
		public static final int rewind = 2130837521;
		public static final int screen = 2130837522;
	}

	public static final class dimen {
		public static final int button_height = 2131230720;
		public static final int button_width = 2131230721;
		public static final int exo_media_button_height = 2131230722;
		public static final int exo_media_button_width = 2131230723;
		public static final int padding = 2131230724;
	}

	public static final class color {
		public static final int accent_color = 2131165184;
		public static final int background_color = 2131165185;
		public static final int exo_edit_mode_background_color = 2131165186;
		public static final int foreground_color = 2131165187;
	}

	public static final class attr {
		public static final int ad_marker_color = 2130771988;
		public static final int ad_marker_width = 2130771979;
		public static final int auto_show = 2130771996;
		public static final int bar_height = 2130771977;
		public static final int buffered_color = 2130771986;
		public static final int controller_layout_id = 2130771968;
		public static final int default_artwork = 2130771992;
		public static final int fastforward_increment = 2130771969;
		public static final int hide_during_ads = 2130771995;
		public static final int hide_on_touch = 2130771994;
		public static final int played_ad_marker_color = 2130771989;
		public static final int played_color = 2130771984;
		public static final int player_layout_id = 2130771970;
		public static final int repeat_toggle_modes = 2130771971;
		public static final int resize_mode = 2130771972;
		public static final int rewind_increment = 2130771973;
		public static final int scrubber_color = 2130771985;
		public static final int scrubber_disabled_size = 2130771981;
		public static final int scrubber_dragged_size = 2130771982;
		public static final int scrubber_drawable = 2130771983;
		public static final int scrubber_enabled_size = 2130771980;
		public static final int show_shuffle_button = 2130771974;
		public static final int show_timeout = 2130771975;
		public static final int shutter_background_color = 2130771991;
		public static final int surface_type = 2130771976;
		public static final int touch_target_height = 2130771978;
		public static final int unplayed_color = 2130771987;
		public static final int use_artwork = 2130771990;
		public static final int use_controller = 2130771993;
	}
}
