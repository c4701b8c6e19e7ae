package in.srain.cube.views.ptr;

/*
 * Stand-in for the R class an Android build generates for the served ultra-ptr 1.0.11 AAR (its
 * classes.jar reads these non-final fields, and ships no R). Only the fields its classes read,
 * each with the app's id of that resource (com.quaviro.ewtplat.R; the resources are in
 * src/main/res: values/ptr.xml, layout/cube_ptr_classic_default_header.xml).
 */

public final class R {
    public static final class id {
        public static int ptr_classic_header_rotate_view = com.quaviro.ewtplat.R.id.ptr_classic_header_rotate_view;
        public static int ptr_classic_header_rotate_view_header_last_update = com.quaviro.ewtplat.R.id.ptr_classic_header_rotate_view_header_last_update;
        public static int ptr_classic_header_rotate_view_header_title = com.quaviro.ewtplat.R.id.ptr_classic_header_rotate_view_header_title;
        public static int ptr_classic_header_rotate_view_progressbar = com.quaviro.ewtplat.R.id.ptr_classic_header_rotate_view_progressbar;
    }

    public static final class layout {
        public static int cube_ptr_classic_default_header = com.quaviro.ewtplat.R.layout.cube_ptr_classic_default_header;
    }

    public static final class string {
        public static int cube_ptr_hours_ago = com.quaviro.ewtplat.R.string.cube_ptr_hours_ago;
        public static int cube_ptr_last_update = com.quaviro.ewtplat.R.string.cube_ptr_last_update;
        public static int cube_ptr_minutes_ago = com.quaviro.ewtplat.R.string.cube_ptr_minutes_ago;
        public static int cube_ptr_pull_down = com.quaviro.ewtplat.R.string.cube_ptr_pull_down;
        public static int cube_ptr_pull_down_to_refresh = com.quaviro.ewtplat.R.string.cube_ptr_pull_down_to_refresh;
        public static int cube_ptr_refresh_complete = com.quaviro.ewtplat.R.string.cube_ptr_refresh_complete;
        public static int cube_ptr_refreshing = com.quaviro.ewtplat.R.string.cube_ptr_refreshing;
        public static int cube_ptr_release_to_refresh = com.quaviro.ewtplat.R.string.cube_ptr_release_to_refresh;
        public static int cube_ptr_seconds_ago = com.quaviro.ewtplat.R.string.cube_ptr_seconds_ago;
    }

    public static final class styleable {
        public static int[] PtrClassicHeader = com.quaviro.ewtplat.R.styleable.PtrClassicHeader;
        public static int PtrClassicHeader_ptr_rotate_ani_time = com.quaviro.ewtplat.R.styleable.PtrClassicHeader_ptr_rotate_ani_time;
        public static int[] PtrFrameLayout = com.quaviro.ewtplat.R.styleable.PtrFrameLayout;
        public static int PtrFrameLayout_ptr_content = com.quaviro.ewtplat.R.styleable.PtrFrameLayout_ptr_content;
        public static int PtrFrameLayout_ptr_duration_to_close = com.quaviro.ewtplat.R.styleable.PtrFrameLayout_ptr_duration_to_close;
        public static int PtrFrameLayout_ptr_duration_to_close_header = com.quaviro.ewtplat.R.styleable.PtrFrameLayout_ptr_duration_to_close_header;
        public static int PtrFrameLayout_ptr_header = com.quaviro.ewtplat.R.styleable.PtrFrameLayout_ptr_header;
        public static int PtrFrameLayout_ptr_keep_header_when_refresh = com.quaviro.ewtplat.R.styleable.PtrFrameLayout_ptr_keep_header_when_refresh;
        public static int PtrFrameLayout_ptr_pull_to_fresh = com.quaviro.ewtplat.R.styleable.PtrFrameLayout_ptr_pull_to_fresh;
        public static int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = com.quaviro.ewtplat.R.styleable.PtrFrameLayout_ptr_ratio_of_header_height_to_refresh;
        public static int PtrFrameLayout_ptr_resistance = com.quaviro.ewtplat.R.styleable.PtrFrameLayout_ptr_resistance;
    }
}
