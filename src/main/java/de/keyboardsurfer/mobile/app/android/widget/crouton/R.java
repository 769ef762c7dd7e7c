package de.keyboardsurfer.mobile.app.android.widget.crouton;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 2130968588;
        public static final int slide_in_from_top = 2130968589;
        public static final int slide_out_to_bottom = 2130968592;
        public static final int slide_out_to_top = 2130968593;
    }

    public static final class attr {
        public static final int activeColor = 2130772000;
        public static final int activeType = 2130772007;
        public static final int centered = 2130772004;
        public static final int clipPadding = 2130772009;
        public static final int customTypeface = 2130772018;
        public static final int dividerColor = 2130771970;
        public static final int dividerPadding = 2130771973;
        public static final int fadeOut = 2130772005;
        public static final int footerColor = 2130772016;
        public static final int footerLineHeight = 2130772015;
        public static final int footerTriangleHeight = 2130772017;
        public static final int inactiveColor = 2130772001;
        public static final int inactiveType = 2130772006;
        public static final int indicatorBg = 2130771979;
        public static final int indicatorColor = 2130771968;
        public static final int indicatorHeight = 2130771971;
        public static final int ptrAdapterViewBackground = 2130771996;
        public static final int ptrAnimationStyle = 2130771992;
        public static final int ptrDrawable = 2130771986;
        public static final int ptrDrawableBottom = 2130771998;
        public static final int ptrDrawableEnd = 2130771988;
        public static final int ptrDrawableStart = 2130771987;
        public static final int ptrDrawableTop = 2130771997;
        public static final int ptrHeaderBackground = 2130771981;
        public static final int ptrHeaderSubTextColor = 2130771983;
        public static final int ptrHeaderTextAppearance = 2130771990;
        public static final int ptrHeaderTextColor = 2130771982;
        public static final int ptrListViewExtrasEnabled = 2130771994;
        public static final int ptrMode = 2130771984;
        public static final int ptrOverScroll = 2130771989;
        public static final int ptrRefreshableViewBackground = 2130771980;
        public static final int ptrRotateDrawableWhilePulling = 2130771995;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771993;
        public static final int ptrShowIndicator = 2130771985;
        public static final int ptrSubHeaderTextAppearance = 2130771991;
        public static final int radius = 2130772002;
        public static final int scrollOffset = 2130771975;
        public static final int selectedBold = 2130772011;
        public static final int selectedColor = 2130772010;
        public static final int selectedSize = 2130772012;
        public static final int shouldExpand = 2130771977;
        public static final int sidebuffer = 2130771999;
        public static final int spacing = 2130772003;
        public static final int tabBackground = 2130771976;
        public static final int tabPaddingLeftRight = 2130771974;
        public static final int textAllCaps = 2130771978;
        public static final int textColor = 2130772013;
        public static final int textSize = 2130772014;
        public static final int titlePadding = 2130772008;
        public static final int underlineColor = 2130771969;
        public static final int underlineHeight = 2130771972;
    }

    public static final class color {
        public static final int toast_color_text = 2131099648;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 2131230723;
        public static final int header_footer_top_bottom_padding = 2131230724;
        public static final int indicator_corner_radius = 2131230721;
        public static final int indicator_internal_padding = 2131230722;
        public static final int indicator_right_padding = 2131230720;
    }

    public static final class drawable {
        public static final int background_tab = 2130837627;
        public static final int background_tab_pressed = 2130838006;
        public static final int default_ptr_flip = 2130837725;
        public static final int default_ptr_rotate = 2130837726;
        public static final int default_ptr_rotate_small = 2130837727;
        public static final int indicator_arrow = 2130837872;
        public static final int indicator_bg_bottom = 2130837873;
        public static final int indicator_bg_top = 2130837874;
        public static final int transparent = 2130838007;
    }

    public static final class id {
        public static final int both = 2131165202;
        public static final int disabled = 2131165203;
        public static final int fill = 2131165211;
        public static final int fl_inner = 2131165831;
        public static final int flip = 2131165209;
        public static final int gridview = 2131165184;
        public static final int manualOnly = 2131165204;
        public static final int pullDownFromTop = 2131165205;
        public static final int pullFromEnd = 2131165206;
        public static final int pullFromStart = 2131165207;
        public static final int pullUpFromBottom = 2131165208;
        public static final int pull_to_refresh_image = 2131165832;
        public static final int pull_to_refresh_progress = 2131165833;
        public static final int pull_to_refresh_sub_text = 2131165835;
        public static final int pull_to_refresh_text = 2131165834;
        public static final int rotate = 2131165210;
        public static final int scrollview = 2131165186;
        public static final int stroke = 2131165212;
        public static final int webview = 2131165185;
    }

    public static final class layout {
        public static final int pull_to_refresh_header_horizontal = 2130903263;
        public static final int pull_to_refresh_header_vertical = 2130903264;
    }

    public static final class string {
        public static final int pull_down_to_refresh_pull_label = 2131296256;
        public static final int pull_down_to_refresh_release_label = 2131296257;
        public static final int pull_loading_label = 2131296260;
        public static final int pull_loading_no_more = 2131296261;
        public static final int pull_up_to_more_pull_label = 2131296258;
        public static final int pull_up_to_more_release_label = 2131296259;
    }

    public static final class styleable {
        public static final int[] CircleFlowIndicator = {R.attr.activeColor, R.attr.inactiveColor, R.attr.radius, R.attr.spacing, R.attr.centered, R.attr.fadeOut, R.attr.inactiveType, R.attr.activeType};
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 7;
        public static final int CircleFlowIndicator_centered = 4;
        public static final int CircleFlowIndicator_fadeOut = 5;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 6;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int CircleFlowIndicator_spacing = 3;
        public static final int[] PagerSlidingTabStrip = {R.attr.indicatorColor, R.attr.underlineColor, R.attr.dividerColor, R.attr.indicatorHeight, R.attr.underlineHeight, R.attr.dividerPadding, R.attr.tabPaddingLeftRight, R.attr.scrollOffset, R.attr.tabBackground, R.attr.shouldExpand, R.attr.textAllCaps, R.attr.indicatorBg, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160, 2130772161, 2130772162, 2130772163, 2130772164, 2130772165};
        public static final int PagerSlidingTabStrip_dividerColor = 2;
        public static final int PagerSlidingTabStrip_dividerPadding = 5;
        public static final int PagerSlidingTabStrip_indicatorBg = 11;
        public static final int PagerSlidingTabStrip_indicatorColor = 0;
        public static final int PagerSlidingTabStrip_indicatorHeight = 3;
        public static final int PagerSlidingTabStrip_scrollOffset = 7;
        public static final int PagerSlidingTabStrip_shouldExpand = 9;
        public static final int PagerSlidingTabStrip_tabBackground = 8;
        public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_textAllCaps = 10;
        public static final int PagerSlidingTabStrip_underlineColor = 1;
        public static final int PagerSlidingTabStrip_underlineHeight = 4;
        public static final int[] PullToRefresh = {R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor, R.attr.ptrMode, R.attr.ptrShowIndicator, R.attr.ptrDrawable, R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd, R.attr.ptrOverScroll, R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle, R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop, R.attr.ptrDrawableBottom};
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] TitleFlowIndicator = {R.attr.titlePadding, R.attr.clipPadding, R.attr.selectedColor, R.attr.selectedBold, R.attr.selectedSize, R.attr.textColor, R.attr.textSize, R.attr.footerLineHeight, R.attr.footerColor, R.attr.footerTriangleHeight, R.attr.customTypeface};
        public static final int TitleFlowIndicator_clipPadding = 1;
        public static final int TitleFlowIndicator_customTypeface = 10;
        public static final int TitleFlowIndicator_footerColor = 8;
        public static final int TitleFlowIndicator_footerLineHeight = 7;
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
        public static final int TitleFlowIndicator_selectedBold = 3;
        public static final int TitleFlowIndicator_selectedColor = 2;
        public static final int TitleFlowIndicator_selectedSize = 4;
        public static final int TitleFlowIndicator_textColor = 5;
        public static final int TitleFlowIndicator_textSize = 6;
        public static final int TitleFlowIndicator_titlePadding = 0;
        public static final int[] ViewFlow = {R.attr.sidebuffer};
        public static final int ViewFlow_sidebuffer = 0;
    }
}
