/*
 * Maps symbolic names to fixed int resource IDs, with one static nested holder class per resource
 * kind, from anim through xml. Nothing here computes or looks anything up: each field is a literal
 * that calling code hands to a resource API of the matching kind. The holders share no state, and
 * the JVM initializes each one on its first field access, so no call order is needed. The fields
 * are public static but not final, so they are not compile-time constants, and an assignment to
 * one is seen by every later reader.
 */
package com.ixvoza.easyrider;

/***
 * This class provides the app's resource IDs as plain values.
 */
public final class AppResources {
    /**
     * The private constructor blocks instances of the outer class. The class and every nested
     * holder are also declared final, so every value is reached through a qualified static field
     * such as AppResources.string.app_name.
     */
    private AppResources() { }

    /**
     * Each nested class holds the IDs of one resource type, and a value only means something when
     * passed to an API for that type. The anim IDs run from 2130837532 to 2130837555, and no other
     * nested class here has a value in that band.
     */
    public static final class anim {
        /**
         * IDs within one holder are not contiguous, so no code should derive one from another by
         * arithmetic. exit_to_right is 2130837533, one above exit_to_left, but the next declared
         * field, slide_down, is 2130837550. That is seventeen higher, and none of the sixteen
         * values in between belongs to a field here.
         */
        public static int exit_to_left = 2130837532;
        public static int exit_to_right = 2130837533;
        /**
         * These are plain static int fields rather than constant variables, so a switch statement
         * over an animation ID cannot use slide_down or its neighbours as case labels. Comparisons
         * have to be written with == in if statements instead.
         */
        public static int slide_down = 2130837550;
        public static int slide_from_down = 2130837551;
        public static int slide_from_left = 2130837552;
        public static int slide_from_right = 2130837553;
        public static int slide_from_up = 2130837554;
        public static int slide_up = 2130837555;

        /**
         * The same private-constructor pattern closes every holder below, so none of them is ever
         * instantiated.
         */
        private anim() { }
    }

    /**
     * Array IDs here run from 2130903040 to 2130903047, eight fields with no gap. That is not a
     * rule, since the anim holder above has a sixteen-value hole. Each value identifies a whole
     * array resource, and nothing in this class records how many elements it has or what they
     * hold.
     */
    public static final class array {
        /**
         * Countries (2130903040) and CountriesEn (2130903041) are separate resources with adjacent
         * IDs. Nothing in this class links the two, so choosing between them is entirely up to the
         * caller.
         */
        public static int Countries = 2130903040;
        public static int CountriesEn = 2130903041;
        public static int car_type = 2130903042;
        public static int sms_county = 2130903043;
        public static int strokeColors = 2130903044;
        /**
         * The name vignette_type also exists in the id holder, with value 2131362650, while this
         * array ID is 2130903045. Only the holder qualifier tells them apart, and passing the view
         * ID to an array lookup does not refer to this array.
         */
        public static int vignette_type = 2130903045;
        public static int vignette_type_year = 2130903046;
        public static int zoneColors = 2130903047;

        private array() { }
    }

    /**
     * Colour fields are resource IDs to be resolved, not colour values to draw with. colorBlack,
     * for example, is 2131099695, an identifier rather than a pixel colour.
     */
    public static final class color {
        public static int colorBlack = 2131099695;
        public static int colorDarkGrey = 2131099696;
        public static int colorDisabled = 2131099697;
        public static int colorGrey = 2131099698;
        public static int colorGrey50 = 2131099699;
        public static int colorLightGrey = 2131099700;
        public static int colorPrimary = 2131099701;
        public static int colorWhite = 2131099702;
        /**
         * historyColor is 2131099762, sixty above colorWhite at 2131099702, so this holder has
         * holes like the others. The eight colour fields before it are consecutive, from
         * 2131099695 to 2131099702.
         */
        public static int historyColor = 2131099762;

        private color() { }
    }

    /**
     * Dimension IDs identify size resources. The actual measurement and its unit live in the
     * resource and are not recorded here.
     */
    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        /**
         * back_hamburger_size, back_hamburger_size_2 and back_hamburger_size_3 are three separate
         * IDs, 2131165268 to 2131165270. The suffix is part of the name only, and nothing here
         * ties their resolved sizes to each other.
         */
        public static int back_hamburger_size = 2131165268;
        public static int back_hamburger_size_2 = 2131165269;
        public static int back_hamburger_size_3 = 2131165270;
        public static int fab_margin = 2131165333;
        public static int header_size = 2131165337;
        /**
         * ID order says nothing about size. large (2131165348) is lower than medium (2131165778)
         * and small (2131165998), because values in this holder rise with the names in character
         * order, not with magnitude.
         */
        public static int large = 2131165348;
        /**
         * mainscreen_button_size jumps to 2131165737 from large's 2131165348, a gap of 389. This
         * is one of several holes in the dimension range.
         */
        public static int mainscreen_button_size = 2131165737;
        public static int mainscreen_logo_h_2 = 2131165738;
        public static int mainscreen_logo_w_2 = 2131165739;
        public static int manu_top_blank = 2131165740;
        public static int medium = 2131165778;
        public static int menu_img = 2131165779;
        public static int menu_left = 2131165780;
        public static int menu_margin_top_big = 2131165781;
        public static int menu_margin_top_small = 2131165782;
        public static int nav_header_height = 2131165981;
        public static int nav_header_vertical_spacing = 2131165982;
        public static int small = 2131165998;
        public static int spinner_height = 2131165999;
        public static int topOfAll = 2131166012;
        public static int xlarge = 2131166013;
        public static int xxlarge = 2131166014;

        private dimen() { }
    }

    /**
     * Drawable IDs span 2131230842 (arrow_down) to 2131231053 (white_button_text_click), with gaps
     * such as the one between arrow_up_white at 2131230846 and bg_border at 2131230849.
     */
    public static final class drawable {
        public static int arrow_down = 2131230842;
        public static int arrow_down_white = 2131230843;
        public static int arrow_left_mid = 2131230844;
        public static int arrow_up = 2131230845;
        public static int arrow_up_white = 2131230846;
        public static int bg_border = 2131230849;
        public static int bg_menu_shadow = 2131230850;
        public static int bg_rounded = 2131230851;
        public static int bg_rounded_border = 2131230852;
        public static int bg_rounded_shadow = 2131230853;
        public static int bg_rounded_small = 2131230854;
        public static int bg_rounded_small_border = 2131230855;
        public static int bg_rounded_top = 2131230856;
        public static int bus_outline = 2131230865;
        /**
         * button_bg, button_bg_disabled, button_bg_pressed and button_bg_selector are four
         * distinct IDs, 2131230866 to 2131230869. Swapping one for another changes which drawable
         * resource is loaded, and nothing in this class groups them.
         */
        public static int button_bg = 2131230866;
        public static int button_bg_disabled = 2131230867;
        public static int button_bg_pressed = 2131230868;
        public static int button_bg_selector = 2131230869;
        public static int button_bg_text_color_selector = 2131230870;
        public static int button_outlined = 2131230871;
        public static int button_outlined_disabled = 2131230872;
        public static int button_outlined_pressed = 2131230873;
        public static int button_outlined_selector = 2131230874;
        public static int button_outlined_text_color_selector = 2131230875;
        public static int car = 2131230876;
        public static int car_outline = 2131230877;
        public static int cc = 2131230878;
        /**
         * close (2131230879) and close_mid (2131230880) are separate drawables. A shared prefix in
         * this holder never means a shared resource.
         */
        public static int close = 2131230879;
        public static int close_mid = 2131230880;
        public static int customer_care = 2131230900;
        public static int delete_grey = 2131230901;
        public static int down_red = 2131230907;
        public static int drop_down_mid = 2131230908;
        public static int edit_grey = 2131230909;
        public static int edit_text_bg = 2131230910;
        public static int edit_text_bg_selector = 2131230911;
        public static int edit_text_disabled_bg = 2131230912;
        public static int edit_white = 2131230913;
        public static int faq_mid = 2131230914;
        public static int future_bg = 2131230915;
        public static int gray_box = 2131230918;
        public static int international = 2131230938;
        public static int invalid_bg = 2131230939;
        public static int line = 2131230940;
        public static int log_out = 2131230941;
        public static int logo_one = 2131230942;
        public static int mask = 2131230954;
        public static int menu_black = 2131230965;
        public static int motor = 2131230966;
        public static int nav_light = 2131231004;
        public static int nmfrv_vedjegy_vektoros_svg = 2131231006;
        public static int one_easyrider_squareified = 2131231020;
        public static int one_logo = 2131231021;
        public static int one_logo_tertiary = 2131231022;
        public static int parking_ticket = 2131231023;
        public static int pin = 2131231024;
        public static int primary_button_bg = 2131231025;
        public static int primary_button_outlined = 2131231026;
        public static int primary_color_decor_line = 2131231027;
        public static int save_grey = 2131231028;
        public static int search = 2131231029;
        public static int search_mid = 2131231030;
        public static int selector_spinner_open = 2131231031;
        public static int shadow_box = 2131231032;
        public static int shopping_new = 2131231033;
        public static int side_nav_bar = 2131231034;
        public static int spinner_popup_selector = 2131231035;
        public static int spinner_selector = 2131231036;
        public static int trail = 2131231040;
        public static int transfer_van = 2131231041;
        public static int transparent = 2131231042;
        public static int truck = 2131231043;
        public static int up_red = 2131231044;
        public static int valid_bg = 2131231045;
        public static int valid_today_bg = 2131231046;
        public static int vehicles_old = 2131231047;
        public static int vignette_history = 2131231048;
        public static int white_box = 2131231049;
        public static int white_button_click = 2131231050;
        public static int white_button_no_stroke = 2131231051;
        public static int white_button_no_stroke_click = 2131231052;
        public static int white_button_text_click = 2131231053;

        private drawable() { }
    }

    /**
     * The five font IDs are consecutive, 2131296256 to 2131296260. Each names its own font
     * resource, and any weight or family pairing suggested by a name is not enforced here.
     */
    public static final class font {
        public static int inter_regular = 2131296256;
        public static int inter_semi_bold = 2131296257;
        public static int mont_bold = 2131296258;
        public static int mont_regular = 2131296259;
        public static int mont_semi_bold = 2131296260;

        private font() { }
    }

    /**
     * View IDs are matched against the views of whatever layout tree is searched. A value finds a
     * view only where some layout declares that ID, and this class does not say which layouts use
     * which IDs.
     */
    public static final class id {
        /**
         * Here the private constructor comes before the fields rather than after them. Java
         * ignores member order, so it behaves exactly as in the other holders.
         */
        private id() {}

        /**
         * LinearLayout01 holds the lowest view ID, 2131361797. The next field, SlidingDrawer, is
         * 2131361805, eight higher, so view IDs have holes too.
         */
        public static int LinearLayout01 = 2131361797;
        public static int SlidingDrawer = 2131361805;
        public static int action_left = 2131361858;
        public static int action_right = 2131361864;
        public static int asddddddd = 2131361883;
        public static int auto_renewal_switch = 2131361889;
        /**
         * bnt_start_parking (2131361898) and btn_start_parking (2131361941) are two distinct IDs
         * despite their near-identical names. A lookup with one never returns the view tagged with
         * the other.
         */
        public static int bnt_start_parking = 2131361898;
        public static int body = 2131361899;
        /**
         * btn1 (2131361905) and button1 (2131361946) are also different IDs, so similar names here
         * never mean the same view.
         */
        public static int btn1 = 2131361905;
        public static int btn_add_new_vehicle = 2131361906;
        public static int btn_arrow = 2131361907;
        public static int btn_back = 2131361908;
        public static int btn_back_img = 2131361909;
        public static int btn_back_map = 2131361910;
        public static int btn_buy = 2131361911;
        public static int btn_cancel = 2131361912;
        /**
         * btn_close and btn_close2 are adjacent, 2131361913 and 2131361914, but each tags its own
         * view.
         */
        public static int btn_close = 2131361913;
        public static int btn_close2 = 2131361914;
        public static int btn_delete = 2131361915;
        public static int btn_details = 2131361916;
        public static int btn_e_vignette = 2131361917;
        public static int btn_edit = 2131361918;
        public static int btn_exit = 2131361919;
        public static int btn_expand_toggle = 2131361920;
        public static int btn_hamburger = 2131361921;
        public static int btn_lng_eng = 2131361922;
        public static int btn_lng_hu = 2131361923;
        public static int btn_menu_customer_care = 2131361924;
        public static int btn_menu_e_history = 2131361925;
        public static int btn_menu_faq = 2131361926;
        public static int btn_menu_logout = 2131361927;
        public static int btn_menu_new = 2131361928;
        public static int btn_menu_vehicles = 2131361929;
        public static int btn_off_site_parking = 2131361930;
        /**
         * btn_ok, btn_ok2, btn_ok_s and okbtn are four separate IDs, 2131361931 to 2131361933 and
         * 2131362293. Each must match the ID declared on the intended view.
         */
        public static int btn_ok = 2131361931;
        public static int btn_ok2 = 2131361932;
        public static int btn_ok_s = 2131361933;
        public static int btn_park_again = 2131361934;
        public static int btn_parking = 2131361935;
        public static int btn_parking_here = 2131361936;
        public static int btn_parking_history = 2131361937;
        public static int btn_parking_location = 2131361938;
        public static int btn_parking_stop = 2131361939;
        public static int btn_save = 2131361940;
        public static int btn_start_parking = 2131361941;
        public static int btn_stop = 2131361942;
        public static int btn_verify = 2131361943;
        public static int btn_zone_details = 2131361944;
        public static int btn_zone_search = 2131361945;
        public static int button1 = 2131361946;
        public static int button2 = 2131361947;
        public static int button3 = 2131361948;
        /**
         * button_back (2131361950) differs from btn_back (2131361908), btn_back_img and
         * btn_back_map. Picking the wrong one makes a lookup miss the intended view.
         */
        public static int button_back = 2131361950;
        public static int buttons = 2131361951;
        public static int car_spinner = 2131361957;
        public static int change_lng = 2131361967;
        public static int checkBox = 2131361968;
        public static int checkBox2 = 2131361969;
        public static int city = 2131361974;
        public static int closer = 2131361979;
        /**
         * Because this field is named color, a plain color inside the id holder means this int
         * field. Java prefers a variable over a type with the same simple name, so
         * color.colorBlack written here does not compile, and code here must say
         * AppResources.color.colorBlack instead.
         */
        public static int color = 2131361982;
        public static int color_pp = 2131361983;
        public static int comfortFee = 2131361984;
        public static int container = 2131361988;
        public static int container_parking_started = 2131361989;
        public static int container_phonenumber = 2131361990;
        public static int container_sms_mode_confirm = 2131361991;
        public static int container_version = 2131361992;
        public static int contentLayout = 2131361994;
        public static int countySelection = 2131362001;
        public static int detail1 = 2131362020;
        public static int detail2 = 2131362021;
        public static int dialog_offsite = 2131362023;
        public static int district = 2131362031;
        public static int divider = 2131362032;
        public static int drawer_layout = 2131362041;
        public static int eVignetteHistoryList = 2131362043;
        public static int ecfId = 2131362048;
        public static int ecfId_text = 2131362049;
        public static int editText_time_duration = 2131362051;
        public static int editText_zona_code = 2131362052;
        public static int edit_btn = 2131362053;
        public static int edit_duration = 2131362054;
        public static int edit_parking_zone = 2131362055;
        public static int edit_phonenumber = 2131362056;
        public static int edit_plate_number = 2131362057;
        public static int edit_verificationcode = 2131362060;
        public static int endDate = 2131362064;
        public static int end_text = 2131362067;
        public static int estimated_parking_fee = 2131362071;
        public static int expandable = 2131362074;
        public static int expandableListView = 2131362075;
        public static int faqExpandedListItem = 2131362078;
        public static int faqExpandedListItemHidden = 2131362079;
        public static int faqGroupIndicator = 2131362080;
        public static int faqListTitle = 2131362081;
        public static int filterOverlappingVignettesResult = 2131362086;
        public static int flContent = 2131362093;
        public static int footer = 2131362097;
        public static int fragment_name_text = 2131362100;
        public static int full_screen_bg = 2131362102;
        /**
         * Values follow the names in character order. h_1 is 2131362112, h_10 to h_13 come next at
         * 2131362113 to 2131362116, and h_2 only comes at 2131362117. So h_1 + 1 equals h_10, not
         * h_2, and a loop must list the fields by name rather than add an index to h_1.
         */
        public static int h_1 = 2131362112;
        public static int h_10 = 2131362113;
        public static int h_11 = 2131362114;
        public static int h_12 = 2131362115;
        public static int h_13 = 2131362116;
        public static int h_2 = 2131362117;
        public static int h_3 = 2131362118;
        public static int h_4 = 2131362119;
        public static int h_5 = 2131362120;
        public static int h_6 = 2131362121;
        public static int h_7 = 2131362122;
        public static int h_8 = 2131362123;
        public static int h_9 = 2131362124;
        public static int header = 2131362125;
        public static int header_list_saved = 2131362126;
        public static int header_title = 2131362127;
        public static int historyList = 2131362130;
        public static int horizontal_space1 = 2131362136;
        public static int horizontal_space2 = 2131362137;
        public static int horizontal_space3 = 2131362138;
        public static int horizontal_space4 = 2131362139;
        public static int icon = 2131362141;
        /**
         * imageView10, imageView12 and imageView14 sit between imageView and imageView2. There is
         * no imageView1, imageView4 to imageView9, imageView11 or imageView13 in this holder, so
         * the suffixes are names only.
         */
        public static int imageView = 2131362148;
        public static int imageView10 = 2131362149;
        public static int imageView12 = 2131362150;
        public static int imageView14 = 2131362151;
        public static int imageView2 = 2131362152;
        public static int imageView3 = 2131362153;
        /**
         * The image_ fields are declared out of value order. image_lng (2131362158) comes before
         * image_customer_care (2131362154), and image_history (2131362157) comes after
         * image_vehicle (2131362162). Each field takes its own literal, so declaration order
         * changes no value.
         */
        public static int image_lng = 2131362158;
        public static int image_customer_care = 2131362154;
        public static int image_e_history = 2131362155;
        public static int image_faq = 2131362156;
        public static int image_logout = 2131362159;
        public static int image_new = 2131362160;
        public static int image_open_arrow = 2131362161;
        public static int image_vehicle = 2131362162;
        public static int image_history = 2131362157;
        public static int imagesp = 2131362163;
        public static int img_vehicle = 2131362164;
        public static int isOpen = 2131362171;
        public static int labelValidityEnd = 2131362176;
        public static int labelValidityStart = 2131362177;
        public static int last_used = 2131362179;
        public static int layout_back = 2131362181;
        public static int layout_front = 2131362182;
        public static int lblListHeader = 2131362183;
        public static int lblListItem = 2131362184;
        public static int line1 = 2131362189;
        public static int line2 = 2131362190;
        public static int line3 = 2131362191;
        public static int line4 = 2131362192;
        public static int line5 = 2131362193;
        public static int line_1 = 2131362194;
        public static int line_2 = 2131362195;
        /**
         * linearButton (2131362197) and linearbutton (2131362200) differ only in letter case. Java
         * names are case-sensitive, so these are two fields with two IDs, and a case slip compiles
         * but targets the other view.
         */
        public static int linearButton = 2131362197;
        public static int linearLayout = 2131362198;
        public static int linearLayout2 = 2131362199;
        public static int linearbutton = 2131362200;
        public static int ll = 2131362203;
        public static int lvExp = 2131362204;
        public static int mapView = 2131362206;
        public static int menu_container = 2131362233;
        public static int myRectangleView = 2131362268;
        public static int name = 2131362269;
        public static int nmfrId = 2131362280;
        public static int nmfrId_text = 2131362281;
        public static int nmfrv_logo = 2131362282;
        public static int not_saved_vehicle = 2131362288;
        public static int okbtn = 2131362293;
        public static int parkingCost = 2131362319;
        public static int parkingLocationLine = 2131362320;
        public static int parkingView = 2131362321;
        /**
         * parkingLocationLine (2131362320) and parking_location_line (2131362322) are likewise
         * different IDs for different views.
         */
        public static int parking_location_line = 2131362322;
        public static int parking_price = 2131362323;
        public static int parking_price_s = 2131362324;
        public static int parking_time = 2131362325;
        public static int phoneNumber = 2131362331;
        public static int plate_number = 2131362333;
        public static int recurringFlag = 2131362342;
        public static int recyclerView = 2131362343;
        public static int relativeLayout = 2131362344;
        public static int relativeLayout2 = 2131362345;
        public static int relativeLayout4 = 2131362346;
        public static int relativeLayout6 = 2131362347;
        public static int relativeLayout7 = 2131362348;
        public static int relativeLayout8 = 2131362349;
        public static int relativeLayout9 = 2131362350;
        public static int runningParkingHeader = 2131362359;
        public static int save_btn_nolist = 2131362361;
        public static int save_list = 2131362362;
        public static int save_list_delete_louch = 2131362363;
        public static int save_list_edit_touch = 2131362364;
        public static int save_list_text = 2131362365;
        public static int saved = 2131362368;
        public static int saved_vehicle = 2131362369;
        public static int scrollView = 2131362376;
        public static int select_time_duration = 2131362389;
        public static int showVignetteHistoryByLicenseNumber = 2131362398;
        public static int slideHandle = 2131362403;
        public static int sp_county = 2131362409;
        /**
         * sp_cuountry, sp_cuountry_park and sp_county are used with their spellings as they stand.
         * Each is its own ID, 2131362410, 2131362411 and 2131362409.
         */
        public static int sp_cuountry = 2131362410;
        public static int sp_cuountry_park = 2131362411;
        public static int sp_ticket_type = 2131362412;
        public static int sp_vehicle_type = 2131362413;
        public static int sp_vehicle_type_park = 2131362414;
        public static int sp_vignette = 2131362415;
        public static int spinner_county = 2131362418;
        public static int sspAutoRenewal = 2131362428;
        public static int sspStoreParkingLocation = 2131362429;
        public static int startDate = 2131362432;
        public static int start_text = 2131362436;
        public static int store_parking_location_switch = 2131362441;
        public static int success_container = 2131362445;
        public static int switch1 = 2131362447;
        public static int switch2 = 2131362448;
        public static int switch_sms = 2131362449;
        public static int text = 2131362465;
        /**
         * The textView series skips textView1, 7, 14, 24, 33, 35, 38, 40 and 42, so code naming
         * one of those does not compile. The numbers carry no order either: textView10
         * (2131362473) is lower than textView2 (2131362482).
         */
        public static int textView = 2131362472;
        public static int textView10 = 2131362473;
        public static int textView11 = 2131362474;
        public static int textView12 = 2131362475;
        public static int textView13 = 2131362476;
        public static int textView15 = 2131362477;
        public static int textView16 = 2131362478;
        public static int textView17 = 2131362479;
        public static int textView18 = 2131362480;
        public static int textView19 = 2131362481;
        public static int textView2 = 2131362482;
        public static int textView20 = 2131362483;
        public static int textView21 = 2131362484;
        public static int textView22 = 2131362485;
        public static int textView23 = 2131362486;
        public static int textView25 = 2131362487;
        public static int textView26 = 2131362488;
        public static int textView27 = 2131362489;
        public static int textView28 = 2131362490;
        public static int textView29 = 2131362491;
        public static int textView3 = 2131362492;
        public static int textView30 = 2131362493;
        public static int textView31 = 2131362494;
        public static int textView32 = 2131362495;
        public static int textView34 = 2131362496;
        public static int textView36 = 2131362497;
        public static int textView37 = 2131362498;
        public static int textView39 = 2131362499;
        public static int textView4 = 2131362500;
        public static int textView41 = 2131362501;
        public static int textView43 = 2131362502;
        public static int textView5 = 2131362503;
        public static int textView6 = 2131362504;
        public static int textView8 = 2131362505;
        public static int textView9 = 2131362506;
        public static int textVignetteValidityEnd = 2131362507;
        public static int textVignetteValidityStart = 2131362508;
        public static int text_car_price = 2131362509;
        public static int text_city = 2131362510;
        public static int text_condition = 2131362511;
        public static int text_confirm = 2131362512;
        public static int text_cost = 2131362513;
        public static int text_country = 2131362514;
        public static int text_county = 2131362515;
        public static int text_district = 2131362516;
        public static int text_edit = 2131362517;
        public static int text_estimated_fee = 2131362518;
        public static int text_expected = 2131362519;
        public static int text_expected_time = 2131362520;
        public static int text_free_parking = 2131362521;
        public static int text_future_flag = 2131362522;
        public static int text_hint = 2131362523;
        public static int text_hw_id = 2131362524;
        public static int text_min_park_period = 2131362528;
        public static int text_name = 2131362529;
        public static int text_new_vehicle = 2131362530;
        public static int text_new_vignette = 2131362531;
        public static int text_off_site_parking = 2131362532;
        public static int text_off_site_tarif = 2131362533;
        public static int text_park_id = 2131362534;
        public static int text_parking_city = 2131362535;
        public static int text_parking_city_s = 2131362536;
        public static int text_parking_fee_rate = 2131362537;
        public static int text_parking_price = 2131362538;
        public static int text_parking_price2 = 2131362539;
        public static int text_period = 2131362540;
        public static int text_phoneNumber = 2131362541;
        public static int text_plate_number = 2131362542;
        public static int text_plate_number_s = 2131362543;
        public static int text_plate_number_vehicle = 2131362544;
        public static int text_price = 2131362545;
        public static int text_privacy = 2131362546;
        public static int text_pruchase = 2131362547;
        public static int text_purchase_date = 2131362548;
        public static int text_start_date = 2131362549;
        public static int text_succes = 2131362550;
        public static int text_title = 2131362551;
        public static int text_trans_Id = 2131362552;
        public static int text_trans_hw_id = 2131362553;
        public static int text_transaction_fee = 2131362554;
        public static int text_type = 2131362555;
        public static int text_valid = 2131362556;
        public static int text_valid_date = 2131362557;
        public static int text_valid_flag = 2131362558;
        public static int text_vehicle_s = 2131362559;
        public static int text_vehicle_select = 2131362560;
        public static int text_verify_code = 2131362561;
        public static int text_verify_new = 2131362562;
        public static int text_verify_new2 = 2131362563;
        public static int text_vignette = 2131362564;
        public static int text_vignette_label = 2131362565;
        public static int text_vignette_price = 2131362566;
        public static int text_vignette_type = 2131362567;
        public static int text_vignette_type_s = 2131362568;
        public static int text_website = 2131362569;
        public static int text_zone = 2131362570;
        public static int text_zone_code = 2131362571;
        public static int text_zone_code_detail = 2131362572;
        public static int textmainHeader = 2131362579;
        public static int ticket_type = 2131362580;
        public static int time_duration = 2131362582;
        public static int transacton_fee = 2131362590;
        public static int unsave_list_save_touch = 2131362605;
        public static int userimage = 2131362608;
        /**
         * v_0 is 2131362609 and v_1 is 2131362610, but v_10 to v_13 follow before v_2. Adding 2 to
         * v_0 gives 2131362611, which is v_10, while v_2 is 2131362615.
         */
        public static int v_0 = 2131362609;
        public static int v_1 = 2131362610;
        public static int v_10 = 2131362611;
        public static int v_11 = 2131362612;
        public static int v_12 = 2131362613;
        public static int v_13 = 2131362614;
        public static int v_2 = 2131362615;
        public static int v_3 = 2131362616;
        public static int v_4 = 2131362617;
        public static int v_5 = 2131362618;
        public static int v_6 = 2131362619;
        public static int v_7 = 2131362620;
        public static int v_8 = 2131362621;
        public static int v_9 = 2131362622;
        public static int validityEnd = 2131362623;
        public static int validityEndDate = 2131362624;
        public static int validityFlag = 2131362625;
        public static int validityStart = 2131362626;
        public static int validityStartSelection = 2131362627;
        public static int vehicle_spinner = 2131362628;
        public static int vehicle_type = 2131362629;
        public static int vehicledata = 2131362630;
        public static int version = 2131362631;
        public static int version_name = 2131362632;
        public static int view2 = 2131362635;
        public static int vignetteExtras = 2131362645;
        public static int vignetteHistoryContainer = 2131362646;
        public static int vignetteHistoryList = 2131362647;
        public static int vignetteValidityEnd = 2131362648;
        public static int vignetteValidityStart = 2131362649;
        public static int vignette_type = 2131362650;
        public static int vvignette_spinner = 2131362653;
        public static int website = 2131362654;
        public static int yolo = 2131362667;
        public static int zone = 2131362668;
        public static int zoneCardView = 2131362669;
        public static int zoneName = 2131362670;
        public static int zone_info = 2131362671;
        public static int zone_spinner = 2131362672;
        /**
         * zonedata at 2131362673 is the highest view ID, so every view ID lies between 2131361797
         * and this value.
         */
        public static int zonedata = 2131362673;
    }

    /**
     * Layout IDs name whole layout resources to inflate, from activity_park_app (2131558428) to
     * vignette_history_list_item (2131558573). They are a different kind from the id holder's view
     * IDs, and the two are not interchangeable.
     */
    public static final class layout {
        public static int activity_park_app = 2131558428;
        public static int app_bar_park_app = 2131558432;
        public static int content_park_app = 2131558433;
        public static int faq_list_group = 2131558450;
        public static int faq_list_item = 2131558451;
        public static int fragment_menu2 = 2131558452;
        public static int fragment_new_parking_history = 2131558453;
        public static int list_group = 2131558456;
        public static int list_header = 2131558457;
        public static int list_item = 2131558458;
        /**
         * Inside the layout holder, this menu field takes precedence over the nested menu class.
         * Code written here must therefore use AppResources.menu.menu_main to reach the menu ID.
         */
        public static int menu = 2131558478;
        public static int nav_header_park_app = 2131558511;
        /**
         * parking_history_list_item (2131558527) and parking_history_list_item2 (2131558528) are
         * two separate layouts. The trailing 2 is part of the name only.
         */
        public static int parking_history_list_item = 2131558527;
        public static int parking_history_list_item2 = 2131558528;
        public static int parking_list_group = 2131558529;
        public static int rate_dialog = 2131558530;
        public static int screen_add_vehicle = 2131558531;
        public static int screen_authentication = 2131558532;
        public static int screen_bought_e_vignette = 2131558533;
        public static int screen_bought_offsite = 2131558534;
        public static int screen_customer_care = 2131558535;
        public static int screen_e_vignette = 2131558536;
        public static int screen_e_vignette_history = 2131558537;
        public static int screen_error = 2131558538;
        public static int screen_faq = 2131558539;
        public static int screen_language = 2131558540;
        public static int screen_login = 2131558541;
        public static int screen_main = 2131558542;
        public static int screen_new_history = 2131558543;
        public static int screen_off_site_parking = 2131558544;
        public static int screen_parking = 2131558545;
        public static int screen_parking_history = 2131558546;
        public static int screen_parking_started = 2131558547;
        public static int screen_parking_stopped = 2131558548;
        public static int screen_parking_zone = 2131558549;
        public static int screen_parking_zone_detail = 2131558550;
        public static int screen_sms_mode_confirm = 2131558551;
        public static int screen_sms_mode_parking = 2131558552;
        public static int screen_sms_mode_vignette = 2131558553;
        public static int screen_vehicles = 2131558554;
        public static int screen_zone_details = 2131558555;
        /**
         * The spinner_ layouts are six distinct IDs, 2131558559 to 2131558564. Nothing in this
         * class records which of them are meant to be used together.
         */
        public static int spinner_dropdown_item = 2131558559;
        public static int spinner_dropdown_row = 2131558560;
        public static int spinner_item = 2131558561;
        public static int spinner_row = 2131558562;
        public static int spinner_zone_dropdown_row = 2131558563;
        public static int spinner_zone_row = 2131558564;
        public static int splash_screen = 2131558565;
        public static int swipelisrow = 2131558567;
        public static int vehicle_list_item_save = 2131558568;
        public static int vehicle_list_item_unsave = 2131558569;
        public static int vignette_history_by_license_plate_number = 2131558570;
        public static int vignette_history_by_license_plate_number_list_item = 2131558571;
        public static int vignette_history_list = 2131558572;
        public static int vignette_history_list_item = 2131558573;

        private layout() { }
    }

    /**
     * The menu holder has a single ID, menu_main at 2131689472. It names a menu resource, which is
     * neither a view ID nor a layout.
     */
    public static final class menu {
        public static int menu_main = 2131689472;

        private menu() { }
    }

    /**
     * Two mipmap IDs, 2131755008 and 2131755009, each naming its own image resource.
     */
    public static final class mipmap {
        public static int ic_launcher_one = 2131755008;
        public static int laucher_one_easy_rider_squareified = 2131755009;

        private mipmap() { }
    }

    /**
     * A single raw-resource ID. Raw resources are opened as plain byte streams, and nothing here
     * describes the file's format.
     */
    public static final class raw {
        public static int public_api_vodafone_hu = 2131886568;

        private raw() { }
    }

    /**
     * String IDs are ints, not text. Concatenating one into a message yields digits, e.g.
     * "2131951671" for app_name, unless the ID is first resolved through a resource API.
     */
    public static final class string {
        public static int Currentlyfree = 2131951616;
        public static int DatabaseRefresh = 2131951617;
        /**
         * EG, FE, JE, NA and NE are used as the names stand. Their IDs are consecutive, 2131951618
         * to 2131951622.
         */
        public static int EG = 2131951618;
        public static int FE = 2131951619;
        public static int JE = 2131951620;
        public static int NA = 2131951621;
        public static int NE = 2131951622;
        public static int ParkingHistoryStart = 2131951623;
        public static int ParkingHistoryStopped = 2131951624;
        public static int ParkingZone = 2131951625;
        public static int PleaseWait = 2131951626;
        public static int SMSModeOK = 2131951627;
        public static int SelectVignetteAlert = 2131951628;
        public static int SelectVignetteValidityStartAlert = 2131951629;
        public static int ServerAuthErrorAlert = 2131951630;
        public static int TimeoutAlert = 2131951631;
        public static int UnknownErrorAlert = 2131951632;
        public static int VehicleSelectAlert = 2131951633;
        public static int VehicleType = 2131951634;
        public static int VignetteDaily = 2131951635;
        public static int VignetteMonthly = 2131951636;
        public static int VignetteRegional = 2131951637;
        public static int VignetteWeekly = 2131951638;
        public static int WrongPhoneNumber = 2131951639;
        public static int ZoneNotFound = 2131951640;
        /**
         * accept is 2131951668, a jump of 28 from ZoneNotFound's 2131951640. The names starting
         * with an uppercase letter come first in value order, followed by the lowercase ones.
         */
        public static int accept = 2131951668;
        public static int action_settings = 2131951669;
        public static int app_name = 2131951671;
        public static int app_version = 2131951672;
        public static int auth_verify = 2131951674;
        /**
         * string.btn_back (2131951681) is unrelated in code to id.btn_back (2131361908). A shared
         * name links nothing, so each value must go to the API for its own kind.
         */
        public static int btn_back = 2131951681;
        public static int btn_back_map = 2131951682;
        public static int btn_buy = 2131951683;
        public static int btn_cancel = 2131951684;
        public static int btn_close = 2131951685;
        public static int btn_details = 2131951686;
        public static int btn_e_vignette = 2131951687;
        public static int btn_exit = 2131951688;
        public static int btn_hide = 2131951689;
        public static int btn_lng_en = 2131951690;
        public static int btn_lng_hun = 2131951691;
        public static int btn_log_in = 2131951692;
        public static int btn_new_vehicle = 2131951693;
        public static int btn_off_site_parking = 2131951694;
        public static int btn_ok = 2131951695;
        public static int btn_park_again = 2131951696;
        public static int btn_park_here = 2131951697;
        public static int btn_parking = 2131951698;
        public static int btn_save = 2131951699;
        public static int btn_start_parking = 2131951700;
        public static int btn_zone_details = 2131951701;
        public static int cert_invalid_message = 2131951709;
        public static int chooseCounty = 2131951713;
        public static int chooseVehicleType = 2131951714;
        public static int chooseVignetteType = 2131951715;
        public static int chooseZone = 2131951716;
        public static int choose_vehicle = 2131951717;
        /**
         * city, district and zone also exist in the id holder with different values. The holder
         * qualifier decides which resource is meant.
         */
        public static int city = 2131951718;
        public static int conditions_link = 2131951738;
        public static int customer_care = 2131951739;
        public static int district = 2131951740;
        public static int dont_show_again = 2131951741;
        public static int errorZonesRefresh = 2131951742;
        public static int es = 2131951745;
        public static int expectedEndTime = 2131951746;
        public static int faq = 2131951750;
        public static int hasOtherVignetteStartedIn24Hours = 2131951751;
        public static int hourly_rate = 2131951753;
        public static int ig = 2131951755;
        public static int insufficient_permissions = 2131951756;
        public static int location_updated = 2131951762;
        public static int logout_sim_change_reason = 2131951763;
        public static int may_leave_until = 2131951802;
        public static int menu_e_history = 2131951803;
        public static int menu_faq = 2131951804;
        public static int menu_log_out = 2131951805;
        public static int menu_new = 2131951806;
        public static int menu_p_history = 2131951807;
        public static int menu_sms = 2131951808;
        public static int menu_text_language = 2131951809;
        public static int menu_vehicles = 2131951810;
        public static int navigation_drawer_close = 2131951873;
        public static int navigation_drawer_open = 2131951874;
        public static int noServerResponse = 2131951875;
        public static int no_exist_zone = 2131951876;
        public static int no_overlapping_vignettes = 2131951877;
        public static int no_plateNumber = 2131951878;
        public static int no_zone = 2131951879;
        public static int notValidVeificationCode = 2131951880;
        public static int paid = 2131951881;
        public static int parking_provider_company = 2131951882;
        public static int parking_provider_phone_number = 2131951883;
        public static int permission_cancel_btn = 2131951889;
        public static int permission_denied = 2131951890;
        /**
         * permission_denied, permission_denied_android12 and
         * permission_denied_post_notif_android13 are three separate strings. Deciding which one to
         * show is left entirely to the calling code.
         */
        public static int permission_denied_android12 = 2131951891;
        public static int permission_denied_explanation = 2131951892;
        public static int permission_denied_post_notif_android13 = 2131951893;
        public static int permission_location_rationale_text = 2131951894;
        public static int permission_location_rationale_text_android12 = 2131951895;
        public static int permission_ok_btn = 2131951896;
        public static int permission_phone_state_denied = 2131951897;
        public static int permission_phone_state_rationale_text = 2131951898;
        public static int permission_post_notif_android13 = 2131951899;
        public static int permission_post_notif_rationale_text_android13 = 2131951900;
        public static int permission_rationale = 2131951901;
        public static int permission_store_parking_location_text = 2131951902;
        public static int permission_store_parking_location_text_addition_android12 = 2131951903;
        public static int privacy_policy_link = 2131951904;
        public static int rate_app = 2131951905;
        public static int rate_text = 2131951906;
        public static int recurringTime = 2131951907;
        public static int remind_later = 2131951908;
        public static int remove_location_updates = 2131951909;
        public static int request_location_updates = 2131951910;
        public static int sms_lpn = 2131951917;
        public static int sms_parking = 2131951918;
        public static int sms_parking_zone = 2131951919;
        public static int sp_bus = 2131951920;
        public static int sp_car = 2131951921;
        public static int sp_lng_en = 2131951922;
        public static int sp_lng_hun = 2131951923;
        public static int sp_motor = 2131951924;
        public static int sp_sms_car = 2131951925;
        public static int sp_sms_motor = 2131951926;
        public static int sp_sms_trail = 2131951927;
        public static int sp_sms_van = 2131951928;
        public static int sp_trail = 2131951929;
        public static int sp_truck = 2131951930;
        public static int sp_van = 2131951931;
        public static int text_SelectCountyAlert = 2131951933;
        public static int text_add_vehicle = 2131951934;
        public static int text_add_vehicle_sp = 2131951935;
        public static int text_allow = 2131951936;
        public static int text_btn_vignette_history_lpn = 2131951937;
        public static int text_change_to_english = 2131951938;
        public static int text_check_order = 2131951939;
        public static int text_check_order_2 = 2131951940;
        public static int text_conditions = 2131951941;
        public static int text_conditions3 = 2131951942;
        public static int text_conditions_inside = 2131951943;
        public static int text_country = 2131951944;
        public static int text_county = 2131951945;
        public static int text_delete = 2131951946;
        public static int text_e_vignette_id = 2131951947;
        public static int text_edit = 2131951948;
        public static int text_estimated_fee = 2131951949;
        public static int text_exit = 2131951950;
        public static int text_expired = 2131951951;
        public static int text_fee = 2131951952;
        public static int text_force_logout = 2131951953;
        public static int text_free_day = 2131951954;
        public static int text_free_parking = 2131951955;
        public static int text_free_sat = 2131951956;
        public static int text_free_sun = 2131951957;
        public static int text_ft_h = 2131951958;
        public static int text_ft_h2 = 2131951959;
        public static int text_future = 2131951960;
        public static int text_huf = 2131951961;
        public static int text_hw_ticket_id = 2131951962;
        public static int text_in_progress = 2131951963;
        public static int text_invalid = 2131951964;
        public static int text_license_pl_vignette_history = 2131951965;
        public static int text_login = 2131951966;
        public static int text_login_auth = 2131951967;
        public static int text_min_park_period = 2131951968;
        public static int text_new_e_vignette = 2131951969;
        public static int text_not_allow = 2131951970;
        public static int text_off_site_parking = 2131951971;
        public static int text_off_site_tarif = 2131951972;
        public static int text_off_site_zone = 2131951973;
        public static int text_offsite_fee = 2131951974;
        public static int text_ora = 2131951975;
        public static int text_parking_fee_rate = 2131951976;
        public static int text_parking_history = 2131951977;
        public static int text_parking_id = 2131951978;
        public static int text_parking_location = 2131951979;
        public static int text_parking_start = 2131951980;
        public static int text_parking_started = 2131951981;
        public static int text_parking_stopped = 2131951982;
        public static int text_parkinginprogress = 2131951983;
        public static int text_phone_number = 2131951984;
        public static int text_plate_number = 2131951985;
        public static int text_privacy = 2131951986;
        public static int text_privacy_policy = 2131951987;
        public static int text_purchase = 2131951988;
        public static int text_recently_used = 2131951989;
        public static int text_recurring = 2131951990;
        public static int text_recurring_in_list = 2131951991;
        public static int text_save = 2131951992;
        public static int text_saved = 2131951993;
        public static int text_select = 2131951994;
        public static int text_show_parking_location = 2131951995;
        public static int text_sms_mode_confirm = 2131951996;
        public static int text_ssp_auto_renewal = 2131951997;
        public static int text_started = 2131951998;
        public static int text_stop = 2131951999;
        public static int text_stopped = 2131952000;
        public static int text_succes_delete = 2131952001;
        public static int text_succes_save = 2131952002;
        public static int text_succesful_shopping = 2131952003;
        public static int text_successful_parking = 2131952004;
        public static int text_ticket = 2131952005;
        public static int text_time = 2131952006;
        public static int text_toast = 2131952007;
        public static int text_toll_period = 2131952008;
        public static int text_transaction_fee = 2131952009;
        public static int text_transaction_fee_low = 2131952010;
        public static int text_transaction_id = 2131952011;
        public static int text_type = 2131952012;
        public static int text_valid = 2131952013;
        public static int text_valid2 = 2131952014;
        public static int text_validity_end = 2131952015;
        public static int text_validity_start = 2131952016;
        public static int text_vehicle_data = 2131952017;
        public static int text_vehicle_select = 2131952018;
        public static int text_vehicles = 2131952019;
        public static int text_verify_code = 2131952020;
        public static int text_verify_newcode = 2131952021;
        public static int text_verify_newcode2 = 2131952022;
        public static int text_vignette_type = 2131952023;
        /**
         * text_wong_phonenumber (2131952024) and WrongPhoneNumber (2131951639) are two distinct
         * string IDs, and both names are used as they stand.
         */
        public static int text_wong_phonenumber = 2131952024;
        public static int text_work_days = 2131952025;
        public static int text_zone_details = 2131952026;
        public static int toast_no_saved_parking_location = 2131952027;
        public static int toast_open_saved_parking_location_error = 2131952028;
        public static int untilTheEndOfPeriod = 2131952029;
        public static int vignetteTrailD = 2131952030;
        public static int vignetteTrailM = 2131952031;
        public static int vignetteTrailW = 2131952032;
        public static int vignetteType = 2131952033;
        public static int vignetteTypeDay = 2131952034;
        public static int vignetteTypeMonth = 2131952035;
        public static int vignetteTypeMotor = 2131952036;
        public static int vignetteTypeMotorDay = 2131952037;
        public static int vignetteTypeMotorMonth = 2131952038;
        public static int vignetteTypeRegional = 2131952039;
        public static int vignetteVanD = 2131952040;
        public static int vignetteVanM = 2131952041;
        public static int vignetteVanW = 2131952042;
        public static int vignetteVanY = 2131952043;
        /**
         * vignettetTrailY sits after vignetteVanY, at 2131952044, and is a separate resource from
         * vignetteTrailD, vignetteTrailM and vignetteTrailW (2131952030 to 2131952032).
         */
        public static int vignettetTrailY = 2131952044;
        public static int webpage = 2131952045;
        public static int zone = 2131952046;
        public static int zone_code = 2131952047;

        private string() { }
    }

    /**
     * AppTheme and its three AppTheme_ variants are four consecutive style IDs, 2132017163 to
     * 2132017166. The next style, NoActionBar, jumps to 2132017466.
     */
    public static final class style {
        public static int AppTheme = 2132017163;
        public static int AppTheme_AppBarOverlay = 2132017164;
        public static int AppTheme_NoActionBar = 2132017165;
        public static int AppTheme_PopupOverlay = 2132017166;
        public static int NoActionBar = 2132017466;
        public static int PrimaryButtonOutlinedStyle = 2132017482;
        public static int PrimaryButtonStyle = 2132017483;
        /**
         * SpinnerStyle, SpinnerTheme, mySpinnerStyle and spinner_style are four different IDs that
         * differ only in case, prefix or underscores, so each reference must match the intended
         * name exactly.
         */
        public static int SpinnerStyle = 2132017563;
        public static int SpinnerTheme = 2132017564;
        public static int SplashScreen = 2132017565;
        public static int TextEditDisabledStyle = 2132017691;
        public static int TextEditStyle = 2132017692;
        public static int TextEditWithPrefixStyle = 2132017693;
        public static int mySpinnerStyle = 2132018300;
        public static int spinner_style = 2132018301;

        private style() { }
    }

    /**
     * A single XML-resource ID, 2132148224, which is the largest value in this class. It is still
     * below 2147483647, so every ID here fits in a positive Java int.
     */
    public static final class xml {
        public static int network_security_config = 2132148224;

        private xml() { }
    }
}
