package com.evnovex.ireading.store;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    
    public static final class anim {
	
	public static final int alpha_in = 0x7f040000; // 2130968576
	
	public static final int mother_page_push_down_in = 0x7f040001; // 2130968577
	public static final int mother_page_push_up_in = 0x7f040002; // 2130968578
	public static final int push_up_in = 0x7f040003; // 2130968579
    }


    public static final class color {
	public static final int black = 0x7f080001; // 2131230721
	public static final int black_50a = 0x7f080018; // 2131230744
	public static final int blue = 0x7f080007; // 2131230727
	/**
	 * 书城 详情
	 */
	public static final int book_details_title_color = 0x7f08001a; // 2131230746
	public static final int book_store_newbook_head_content_textColor1 = 0x7f080023; // 2131230755
	public static final int book_store_recommend_dese_textColor = 0x7f080021; // 2131230753
	/**
	 * 书城 广告tab
	 */
	public static final int book_store_tab_title_textColor = 0x7f080022; // 2131230754
	public static final int bright_foreground_light = 0x7f080011; // 2131230737
	public static final int bright_foreground_light_disabled = 0x7f080013; // 2131230739
	public static final int bright_foreground_light_inverse = 0x7f080012; // 2131230738
	public static final int dim_foreground_light = 0x7f080014; // 2131230740
	public static final int dim_foreground_light_disabled = 0x7f080015; // 2131230741
	public static final int dim_foreground_light_inverse = 0x7f080016; // 2131230742
	public static final int dim_foreground_light_inverse_disabled = 0x7f080017; // 2131230743
	public static final int forget_title_color = 0x7f08001d; // 2131230749
	public static final int forget_tx_color = 0x7f08001c; // 2131230748
	public static final int full_transparent = 0x7f08000f; // 2131230735
	public static final int gold = 0x7f080004; // 2131230724
	public static final int gray = 0x7f080002; // 2131230722
	public static final int grayslate = 0x7f08000d; // 2131230733
	public static final int graywhite = 0x7f08000c; // 2131230732
	public static final int green = 0x7f080006; // 2131230726
	public static final int half_transparent = 0x7f080010; // 2131230736
	/**
	 * 基本 内容
	 */
	public static final int intro_title_color = 0x7f08001e; // 2131230750
	public static final int lemonyellow = 0x7f08000b; // 2131230731
	public static final int lightblue = 0x7f08000e; // 2131230734
	/**
	 * 我的页面 文字
	 */
	public static final int my_home_functiontext_color = 0x7f08001f; // 2131230751
	public static final int orange = 0x7f08000a; // 2131230730
	public static final int pink = 0x7f080009; // 2131230729
	public static final int purple = 0x7f080008; // 2131230728
	/**
	 * 阅读详情
	 */
	public static final int read_book_btn_color = 0x7f080020; // 2131230752
	public static final int red = 0x7f080003; // 2131230723
	/**
	 * 买书详情 层
	 */
	public static final int shade_blue = 0x7f08001b; // 2131230747
	public static final int white = 0x7f080000; // 2131230720
	/**
	 * 书评 内容
	 */
	public static final int white_90a = 0x7f080019; // 2131230745
	public static final int yellow = 0x7f080005; // 2131230725
    }


    public static final class dimen {

    	public static final int ATCatalogPage_ItemHeight = 0x7f090001; // 2131296257
    	public static final int ATCatalogPage_TextSize = 0x7f090000; // 2131296256
	public static final int ATSettingPage_book_name_size = 0x7f090006; // 2131296262
	public static final int ATTextPage_textSize = 0x7f090007; // 2131296263
	public static final int ATTextPage_text_content_padding = 0x7f090008; // 2131296264
	public static final int atunknow_textSize = 0x7f090009; // 2131296265
	public static final int new_end_introduction_text_margin_left = 0x7f090004; // 2131296260
	public static final int new_end_introduction_text_margin_top = 0x7f090005; // 2131296261
	public static final int new_end_introduction_text_size = 0x7f090002; // 2131296258
	public static final int new_end_introduction_text_width = 0x7f090003; // 2131296259
    }


    public static final class drawable {
	/**
	 * 苹果树LOGO
	 */
	public static final int appletree_logo = 0x7f020000; // 2130837504
	public static final int at_text_page_text_background = 0x7f020001; // 2130837505
	public static final int button2_bg0 = 0x7f020006; // 2130837510
	public static final int button2_bg1 = 0x7f020007; // 2130837511
	public static final int button2_bg5 = 0x7f020008; // 2130837512
	public static final int button2_bg6 = 0x7f020009; // 2130837513
	public static final int endpage_bg = 0x7f02000e; // 2130837518
	public static final int motherknow_3 = 0x7f020013; // 2130837523
	public static final int radiobtn_setting_page_radio2btn_bg = 0x7f020015; // 2130837525
	public static final int radiobtn_setting_page_radio3btn_bg = 0x7f020016; // 2130837526
	public static final int radiobtn_why_page_1_bg = 0x7f020017; // 2130837527
	public static final int radiobtn_why_page_2_bg = 0x7f020018; // 2130837528
	public static final int radiobtn_why_page_3_bg = 0x7f020019; // 2130837529
	public static final int radiobtn_why_page_4_bg = 0x7f02001a; // 2130837530
	public static final int set_language_cn_0_record_off = 0x7f02001e; // 2130837534
	public static final int set_language_cn_0_record_on = 0x7f02001f; // 2130837535
	public static final int set_language_cn_2_record_off = 0x7f020020; // 2130837536
	public static final int set_language_cn_2_record_on = 0x7f020021; // 2130837537
	public static final int set_language_cn_3_record_off = 0x7f020022; // 2130837538
	public static final int set_language_cn_3_record_on = 0x7f020023; // 2130837539
	public static final int set_language_en_0_record_off = 0x7f020024; // 2130837540
	public static final int set_language_en_0_record_on = 0x7f020025; // 2130837541
	public static final int set_language_en_1_record_off = 0x7f020026; // 2130837542
	public static final int set_language_en_1_record_on = 0x7f020027; // 2130837543
	public static final int set_language_en_4_record_off = 0x7f020028; // 2130837544
	public static final int set_language_en_4_record_on = 0x7f020029; // 2130837545
	public static final int set_language_sn_0_record_off = 0x7f02002a; // 2130837546
	public static final int set_language_sn_0_record_on = 0x7f02002b; // 2130837547
	public static final int set_language_sn_2_record_off = 0x7f02002c; // 2130837548
	public static final int set_language_sn_2_record_on = 0x7f02002d; // 2130837549
	public static final int set_language_sn_3_record_off = 0x7f02002e; // 2130837550
	public static final int set_language_sn_3_record_on = 0x7f02002f; // 2130837551
	public static final int set_language_sn_4_record_off = 0x7f020030; // 2130837552
	public static final int set_language_sn_4_record_on = 0x7f020031; // 2130837553
	public static final int sorry = 0x7f020036; // 2130837558
	public static final int talk_left_down = 0x7f020038; // 2130837560
	public static final int talk_left_up = 0x7f020039; // 2130837561
	public static final int talk_right_down = 0x7f02003a; // 2130837562
	public static final int talk_right_up = 0x7f02003b; // 2130837563
	public static final int talkbg = 0x7f02003c; // 2130837564
	public static final int talkbg_right_up = 0x7f02003d; // 2130837565
	public static final int why_page_tabbt1_0 = 0x7f020046; // 2130837574
	public static final int why_page_tabbt1_1 = 0x7f020047; // 2130837575
	public static final int why_page_tabbt2_0 = 0x7f020048; // 2130837576
	public static final int why_page_tabbt2_1 = 0x7f020049; // 2130837577
	public static final int why_page_tabbt3_0 = 0x7f02004a; // 2130837578
	public static final int why_page_tabbt3_1 = 0x7f02004b; // 2130837579
	public static final int why_page_tabbt4_0 = 0x7f02004c; // 2130837580
	public static final int why_page_tabbt4_1 = 0x7f02004d; // 2130837581
    }


    public static final class id {
	
	public static final int alpha = 0x7f060028; // 2131099688
	/**
	 * TextView 阅读页文字
	 */
	public static final int at_text = 0x7f06001b; // 2131099675
	/**
	 * EditText 分类页 标题
	 */
	public static final int book_category_name_edit = 0x7f06001c; // 2131099676
	public static final int book_logo = 0x7f060024; // 2131099684
	/**
	 * 目录页
	 */
	public static final int catalogue = 0x7f060020; // 2131099680
	/**
	 * 书籍介绍
	 */
	public static final int introduction = 0x7f060025; // 2131099685
	/**
	 * ModalUnknow 页面 动画
	 */
	public static final int mother_area = 0x7f060021; // 2131099681
	/**
	 * ModalUnknow 页面 动画
	 */
	public static final int motherknow_btn = 0x7f060023; // 2131099683
	/**
	 * ModalUnknow 页面 动画
	 */
	public static final int motherknow_img = 0x7f060022; // 2131099682
	/**
	 * 按钮 关闭
	 */
	public static final int off = 0x7f060016; // 2131099670
	/**
	 * 按钮 打开
	 */
	public static final int on = 0x7f060015; // 2131099669
	/**
	 * RadioButton
	 */
	public static final int select1 = 0x7f060017; // 2131099671
	/**
	 * RadioButton
	 */
	public static final int select2 = 0x7f060018; // 2131099672
	/**
	 * RadioButton
	 */
	public static final int select3 = 0x7f060019; // 2131099673
	/**
	 * SettingPage 页面 是否自动翻页
	 */
	public static final int setting_autofilp = 0x7f06001e; // 2131099678
	/**
	 * SettingPage 页面 是否开启语音
	 */
	public static final int setting_vioce = 0x7f06001d; // 2131099677
	/**
	 * 播放文字按钮组
	 */
	public static final int text_img = 0x7f06001f; // 2131099679
	/**
	 * 分类页面
	 */
	public static final int why_btn_group = 0x7f060027; // 2131099687
	/**
	 * 分类页面 图片
	 */
	public static final int why_img = 0x7f060026; // 2131099686
    }


    public static final class layout {
	
	public static final int include_setting_page_radio2_layout = 0x7f030003; // 2130903043
	public static final int include_setting_page_radio3_layout = 0x7f030004; // 2130903044
	public static final int main = 0x7f030006; // 2130903046
	public static final int page_at_text_layout = 0x7f030007; // 2130903047
	public static final int page_atcatalog_layout = 0x7f030008; // 2130903048
	public static final int page_atcatalogex_layout = 0x7f030009; // 2130903049
	public static final int page_atimagetext_layout = 0x7f03000a; // 2130903050
	public static final int page_atireadingidiom_layout = 0x7f03000b; // 2130903051
	public static final int page_atmotherknow_layout = 0x7f03000c; // 2130903052
	public static final int page_atnew_end_layout = 0x7f03000d; // 2130903053
	public static final int page_atsetting_layout = 0x7f03000e; // 2130903054
	public static final int page_atunknow_layout = 0x7f03000f; // 2130903055
	public static final int page_atwhy_layout = 0x7f030010; // 2130903056
    }


    public static final class string {
	public static final int app_name = 0x7f070000; // 2131165184
	public static final int bg_page = 0x7f070003; // 2131165187
	public static final int bg_page2 = 0x7f070004; // 2131165188
	/**
	 * 文字
	 */
	public static final int bg_text = 0x7f070007; // 2131165191
	public static final int bg_text2 = 0x7f070008; // 2131165192
	/**
	 * 录音
	 */
	public static final int bg_voice = 0x7f07000b; // 2131165195
	public static final int bg_voice2 = 0x7f07000c; // 2131165196
	public static final int flow_page = 0x7f070005; // 2131165189
	public static final int flow_page2 = 0x7f070006; // 2131165190
	public static final int hello = 0x7f070001; // 2131165185
	public static final int introduction = 0x7f070015; // 2131165205
	/**
	 * ModalUnknow
	 */
	public static final int mother_know_text = 0x7f07000f; // 2131165199
	public static final int mother_know_text2 = 0x7f070010; // 2131165200
	public static final int mother_know_text_single = 0x7f070011; // 2131165201
	public static final int mother_know_voice = 0x7f070012; // 2131165202
	public static final int mother_know_voice2 = 0x7f070013; // 2131165203
	public static final int page_pix = 0x7f07000d; // 2131165197
	public static final int page_pix2 = 0x7f07000e; // 2131165198
	public static final int read_book = 0x7f070014; // 2131165204
	/**
	 * 分类
	 */
	public static final int why_text = 0x7f070009; // 2131165193
	public static final int why_text2 = 0x7f07000a; // 2131165194
	public static final int your_book_name = 0x7f070002; // 2131165186
    }


    public static final class style {
	
	public static final int AppBaseTheme = 0x7f050000; // 2131034112
	public static final int AppTheme = 0x7f050001; // 2131034113

	public static final int MyDialogStyle = 0x7f050003; // 2131034115
	public static final int Transparent = 0x7f050002; // 2131034114
	/**
	 * 首页tableActivityStyle
	 */
	public static final int main_tab_bottom = 0x7f050005; // 2131034117
	public static final int nobutton_radiobutton = 0x7f050004; // 2131034116
    }
}
