package com.bririren.trialcf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int android_ico=0x7f020000;
        public static final int androidlogo=0x7f020001;
        public static final int androidlogo800=0x7f020002;
        public static final int bg=0x7f020003;
        public static final int bg800=0x7f020004;
        public static final int bottom_bar=0x7f020005;
        public static final int bt_about=0x7f020006;
        public static final int bt_add=0x7f020007;
        public static final int bt_buy=0x7f020008;
        public static final int bt_categories=0x7f020009;
        public static final int bt_exit=0x7f02000a;
        public static final int bt_return=0x7f02000b;
        public static final int bt_update=0x7f02000c;
        public static final int bt_wordlist=0x7f02000d;
        public static final int categories_all=0x7f02000e;
        public static final int categories_drink=0x7f02000f;
        public static final int categories_emergency=0x7f020010;
        public static final int categories_fastfood=0x7f020011;
        public static final int ce=0x7f020012;
        public static final int ce800=0x7f020013;
        public static final int icon=0x7f020014;
        public static final int list_bg=0x7f020015;
        public static final int list_bg800=0x7f020016;
        public static final int logo=0x7f020017;
        public static final int logo800=0x7f020018;
        public static final int main=0x7f020019;
        public static final int presentationce=0x7f02001a;
        public static final int presentationcesmall=0x7f02001b;
        public static final int presentationcf=0x7f02001c;
        public static final int presentationcfsmall=0x7f02001d;
        public static final int presentationcj=0x7f02001e;
        public static final int presentationcjsmall=0x7f02001f;
        public static final int presentationck=0x7f020020;
        public static final int presentationcksmall=0x7f020021;
        public static final int wordlist_bg=0x7f020022;
        public static final int wordlist_bg800=0x7f020023;
        public static final int darkgray=0x7f020024;
        public static final int white=0x7f020025;
        public static final int black=0x7f020026;
    }
    public static final class id {
        public static final int aboutInfo=0x7f060000;
        public static final int ImageButtonce=0x7f060001;
        public static final int ImageButtoncf=0x7f060002;
        public static final int ImageButtoncj=0x7f060003;
        public static final int ImageButtonck=0x7f060004;
        public static final int gridview=0x7f060005;
        public static final int RelativeLayout_Item=0x7f060006;
        public static final int item_image=0x7f060007;
        public static final int item_text=0x7f060008;
        public static final int widget0=0x7f060009;
        public static final int SearchTXT=0x7f06000a;
        public static final int SearchBT=0x7f06000b;
        public static final int listview=0x7f06000c;
        public static final int webviewID=0x7f06000d;
        public static final int GridView_toolbar=0x7f06000e;
        public static final int PubView=0x7f06000f;
        public static final int PCodeTXT=0x7f060010;
        public static final int info=0x7f060011;
        public static final int widget28=0x7f060012;
        public static final int TextView01=0x7f060013;
        public static final int SoundBT=0x7f060014;
        public static final int widget29=0x7f060015;
        public static final int TextView02=0x7f060017;
        public static final int TextView03=0x7f060018;
        public static final int TextViewUpdate=0x7f060019;
        public static final int TextViewweb=0x7f060016;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int gridview_menu=0x7f030001;
        public static final int item_menu=0x7f030002;
        public static final int list_item=0x7f030003;
        public static final int main=0x7f030004;
        public static final int pcode=0x7f030005;
        public static final int phrase=0x7f030006;
        public static final int phraseweb=0x7f030007;
        public static final int splash=0x7f030008;
        public static final int updateweb=0x7f030009;
    }
    public static final class raw {
        public static final int demo=0x7f040000;
    }
    public static final class string {
    	public static final int app_name=0x7f050001;
        public static final int present=0x7f050000;
        public static final int copyright=0x7f050002;
        public static final int url=0x7f050003;
        public static final int add_text_top=0x7f050004;
        public static final int add_text_bottom=0x7f050005;
        public static final int bt_prononciation=0x7f050006;
        public static final int bt_add_wordlist=0x7f050007;
        public static final int bt_delete=0x7f050008;
        public static final int active_info=0x7f050009;
        public static final int reg_info=0x7f05000a;
        public static final int about_info=0x7f05000b;
    }
}
