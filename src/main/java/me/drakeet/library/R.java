package me.drakeet.library;

public final class R {
    public static final class attr {
        public static final int alpha_pressed = 2130772199;
        public static final int color_pressed = 2130772194;
        public static final int color_unpressed = 2130772195;
        public static final int radius = 2130772200;
        public static final int ripple_alpha = 2130772197;
        public static final int ripple_color = 2130772196;
        public static final int ripple_duration = 2130772198;
        public static final int shape_type = 2130772201;
    }
    public static final class color {
        public static final int color_pressed = 2131361810;
        public static final int ripple_color = 2131361850;
        public static final int transparent = 2131361861;
    }
    public static final class dimen {
        public static final int ui_radius = 2131099725;
    }
    public static final class id {
        public static final int rectangle = 2131427374;
        public static final int round = 2131427375;
    }
    public static final class string {
        public static final int app_name = 2131034218;
    }
    public static final class style {
        public static final int uibutton = 2131165496;
    }
    public static final class styleable {
        public static final int UIButton_alpha_pressed = 5;
        public static final int UIButton_color_pressed = 0;
        public static final int UIButton_color_unpressed = 1;
        public static final int UIButton_radius = 6;
        public static final int UIButton_ripple_alpha = 3;
        public static final int UIButton_ripple_color = 2;
        public static final int UIButton_ripple_duration = 4;
        public static final int UIButton_shape_type = 7;
        public static final int[] UIButton = new int[]{attr.color_pressed
                , attr.color_unpressed
                , attr.ripple_color
                , attr.ripple_alpha
                , attr.ripple_duration
                , attr.alpha_pressed
                , attr.radius
                , attr.shape_type};
    }
}
