package com.talvadex.expandable;

/**
* Automatically generated file. DO NOT MODIFY
*/
public final class R {

    public static final class id{

        public static final int address=0x7f0e02d2;
        public static final int age=0x7f0e02d1;
        public static final int button1=0x7f0e02d3;
        public static final int expandablelist = 0x7f0e07bd;
        public static final int sticky_header = 0x7f0e07b8;
        public static final int sticky_content = 0x7f0e07bc;
        public static final int sticky_layout = 0x7f0e07b7;

        public static final int group=0x7f0e0431;
        public static final int image=0x7f0e005a;
        public static final int name=0x7f0e02b5;

        public static final int menu_settings=0x7f0e0acd;
    }

    public static final class menu {
        public static final int main=0x7f0f0000;
    }

    public static final class string{

        public static final int app_name=0x7f080035;
        public static final int hello_world=0x7f080051;
        public static final int menu_settings=0x7f080062;
        public static final int title_activity_main=0x7f080087;
    }

    public static final  class layout{
        public static final int child=0x7f040089;
        public static final int group=0x7f0400fa;
        public static final int main=0x7f04013e;
    }
    public static final class drawable{
        public static final int child_bg=0x7f0200f9;
        public static final int collapse=0x7f020107;
        public static final int expanded=0x7f020495;
        public static final int ic_action_search=0x7f0204c4;
        public static final int ic_launcher=0x7f0204e2;
        public static final int selector_group=0x7f0206bb;
        public static final int selector_item=0x7f0206bc;
    }
    public static final class color{
        public static final int white=0x7f0d00ef;
        public static final int lucensy=0x7f0d008a;
        public static final int background=0x7f0d0013;
        public static final int deepred=0x7f0d0063;
        public static final int Grey=0x7f0d0002;
        public static final int LightGray=0x7f0d0003;
        public static final int blue=0x7f0d001d;
        public static final int trans=0x7f0d00d5;
        public static final int black=0x7f0d001c;
        public static final int alpha_00=0x7f0d0010;
        public static final int red=0x7f0d00af;
        public static final int light_orange=0x7f0d0088;
        public static final int orange=0x7f0d0099;
        public static final int translucency=0x7f0d00d6;
        public static final int transparent_background=0x7f0d00d8;
        public static final int transparent=0x7f0d00d7;

    }
    public static final class style {
        public static final int AppTheme = 0x7f0a0096;
    
    }
}
