package com.galmeto.meshow.push;

public final class R {

    private R() {}

    public static final class anim {

        private anim() {}
    }

    public static final class animator {

        private animator() {}
    }

    public static final class array {

        private array() {}
    }

    public static final class attr {

        private attr() {}
    }

    public static final class bool {

        private bool() {}
    }

    public static final class color {

        public static final int color_2131100189 = 2131100189;
        public static final int color_2131100857 = 2131100857;
        public static final int color_2131101048 = 2131101048;
        public static final int color_2131100678 = 2131100678;
        public static final int color_2131100951 = 2131100951;
        public static final int color_2131101132 = 2131101132;
        public static final int color_2131101244 = 2131101244;
        public static final int color_2131101071 = 2131101071;
        public static final int color_2131100894 = 2131100894;
        public static final int color_2131100768 = 2131100768;
        public static final int color_2131101461 = 2131101461;
        public static final int color_2131100679 = 2131100679;
        public static final int color_2131100503 = 2131100503;
        public static final int color_2131101469 = 2131101469;
        public static final int color_2131100494 = 2131100494;
        public static final int color_2131100652 = 2131100652;
        public static final int color_2131100663 = 2131100663;
        public static final int color_2131100682 = 2131100682;
        public static final int color_2131100702 = 2131100702;

        private color() {}
    }

    public static final class dimen {

        private dimen() {}
    }

    public static final class drawable {

        public static final int drawable_2131236315 = 2131236315;
        public static final int drawable_2131234897 = 2131234897;
        public static final int drawable_2131236329 = 2131236329;
        public static final int drawable_2131236326 = 2131236326;
        public static final int drawable_2131236313 = 2131236313;
        public static final int drawable_2131236309 = 2131236309;
        public static final int drawable_2131231037 = 2131231037;
        public static final int drawable_2131232224 = 2131232224;
        public static final int drawable_2131233350 = 2131233350;
        public static final int drawable_2131231468 = 2131231468;
        public static final int drawable_2131235893 = 2131235893;
        public static final int drawable_2131233938 = 2131233938;
        public static final int drawable_2131235350 = 2131235350;
        public static final int drawable_2131234894 = 2131234894;
        public static final int drawable_2131234017 = 2131234017;
        public static final int drawable_2131236325 = 2131236325;
        public static final int drawable_2131233068 = 2131233068;
        public static final int drawable_2131234245 = 2131234245;
        public static final int drawable_2131233663 = 2131233663;
        public static final int drawable_2131234906 = 2131234906;
        public static final int drawable_2131233664 = 2131233664;
        public static final int drawable_2131233662 = 2131233662;
        public static final int drawable_2131236310 = 2131236310;
        public static final int drawable_2131233923 = 2131233923;
        public static final int drawable_2131235393 = 2131235393;
        public static final int drawable_2131232229 = 2131232229;
        public static final int drawable_2131233928 = 2131233928;
        public static final int drawable_2131235410 = 2131235410;
        public static final int drawable_2131236327 = 2131236327;
        public static final int drawable_2131236308 = 2131236308;
        public static final int drawable_2131232216 = 2131232216;
        public static final int drawable_2131234919 = 2131234919;
        public static final int drawable_2131234779 = 2131234779;
        public static final int drawable_2131235894 = 2131235894;
        public static final int drawable_2131235421 = 2131235421;
        public static final int drawable_2131235813 = 2131235813;
        public static final int drawable_2131233898 = 2131233898;
        public static final int drawable_2131234905 = 2131234905;
        public static final int drawable_2131231469 = 2131231469;
        public static final int drawable_2131231447 = 2131231447;
        public static final int drawable_2131233916 = 2131233916;
        public static final int drawable_2131234918 = 2131234918;
        public static final int drawable_2131231038 = 2131231038;
        public static final int drawable_2131234720 = 2131234720;
        public static final int drawable_2131236330 = 2131236330;
        public static final int drawable_2131236311 = 2131236311;
        public static final int drawable_2131234721 = 2131234721;
        public static final int drawable_2131231448 = 2131231448;
        public static final int drawable_2131234746 = 2131234746;
        public static final int drawable_2131231466 = 2131231466;
        public static final int drawable_2131233920 = 2131233920;
        public static final int drawable_2131236319 = 2131236319;
        public static final int drawable_2131231471 = 2131231471;
        public static final int drawable_2131231597 = 2131231597;
        public static final int drawable_2131236312 = 2131236312;

        private drawable() {}
    }

    public static final class id {

        public static final int id_2131303463 = 2131303463;
        public static final int id_2131299488 = 2131299488;
        public static final int id_2131301492 = 2131301492;
        public static final int id_2131302901 = 2131302901;
        public static final int id_2131301871 = 2131301871;
        public static final int id_2131300106 = 2131300106;
        public static final int id_2131298450 = 2131298450;
        public static final int id_2131297273 = 2131297273;
        public static final int id_2131299095 = 2131299095;
        public static final int id_2131300261 = 2131300261;
        public static final int id_2131301512 = 2131301512;
        public static final int id_2131303145 = 2131303145;
        public static final int id_2131302767 = 2131302767;
        public static final int id_2131297026 = 2131297026;
        public static final int id_2131298361 = 2131298361;
        public static final int id_2131297391 = 2131297391;
        public static final int id_2131303123 = 2131303123;
        public static final int id_2131301515 = 2131301515;
        public static final int id_2131303554 = 2131303554;
        public static final int id_2131300876 = 2131300876;
        public static final int id_2131302634 = 2131302634;
        public static final int id_2131302888 = 2131302888;
        public static final int id_2131299809 = 2131299809;
        public static final int id_2131297316 = 2131297316;
        public static final int id_2131302887 = 2131302887;
        public static final int id_2131297204 = 2131297204;
        public static final int id_2131302181 = 2131302181;
        public static final int id_2131297170 = 2131297170;
        public static final int id_2131301832 = 2131301832;
        public static final int id_2131302239 = 2131302239;
        public static final int id_2131300740 = 2131300740;
        public static final int id_2131296300 = 2131296300;
        public static final int id_2131299491 = 2131299491;
        public static final int id_2131298873 = 2131298873;
        public static final int id_2131299109 = 2131299109;
        public static final int id_2131298446 = 2131298446;
        public static final int id_2131299100 = 2131299100;
        public static final int id_2131301514 = 2131301514;
        public static final int id_2131300400 = 2131300400;
        public static final int id_2131298038 = 2131298038;
        public static final int id_2131300986 = 2131300986;
        public static final int id_2131299840 = 2131299840;
        public static final int id_2131298090 = 2131298090;
        public static final int id_2131301415 = 2131301415;
        public static final int id_2131298834 = 2131298834;
        public static final int id_2131300265 = 2131300265;
        public static final int id_2131300530 = 2131300530;
        public static final int id_2131296813 = 2131296813;
        public static final int id_2131298764 = 2131298764;
        public static final int id_2131300378 = 2131300378;
        public static final int id_2131296909 = 2131296909;
        public static final int id_2131296804 = 2131296804;
        public static final int id_2131302170 = 2131302170;
        public static final int id_2131299130 = 2131299130;
        public static final int id_2131303477 = 2131303477;
        public static final int id_2131300124 = 2131300124;
        public static final int id_2131297110 = 2131297110;
        public static final int id_2131300372 = 2131300372;
        public static final int id_2131299126 = 2131299126;
        public static final int id_2131304082 = 2131304082;
        public static final int id_2131298858 = 2131298858;
        public static final int id_2131296981 = 2131296981;
        public static final int id_2131303470 = 2131303470;
        public static final int id_2131301436 = 2131301436;
        public static final int id_2131300363 = 2131300363;
        public static final int id_2131304083 = 2131304083;
        public static final int id_2131297538 = 2131297538;
        public static final int id_2131300894 = 2131300894;
        public static final int id_2131301954 = 2131301954;
        public static final int id_2131297048 = 2131297048;
        public static final int id_2131300395 = 2131300395;
        public static final int id_2131300380 = 2131300380;
        public static final int id_2131304076 = 2131304076;
        public static final int id_2131302238 = 2131302238;
        public static final int id_2131297019 = 2131297019;
        public static final int id_2131302953 = 2131302953;
        public static final int id_2131300882 = 2131300882;
        public static final int id_2131298039 = 2131298039;
        public static final int id_2131300401 = 2131300401;
        public static final int id_2131296992 = 2131296992;
        public static final int id_2131297313 = 2131297313;
        public static final int id_2131296897 = 2131296897;
        public static final int id_2131303129 = 2131303129;
        public static final int id_2131296993 = 2131296993;
        public static final int id_2131302294 = 2131302294;
        public static final int id_2131300412 = 2131300412;
        public static final int id_2131298872 = 2131298872;
        public static final int id_2131302753 = 2131302753;
        public static final int id_2131299115 = 2131299115;
        public static final int id_2131301453 = 2131301453;
        public static final int id_2131301199 = 2131301199;
        public static final int id_2131298270 = 2131298270;
        public static final int id_2131296915 = 2131296915;
        public static final int id_2131297035 = 2131297035;
        public static final int id_2131303466 = 2131303466;
        public static final int id_2131298371 = 2131298371;
        public static final int id_2131296958 = 2131296958;
        public static final int id_2131297500 = 2131297500;
        public static final int id_2131300886 = 2131300886;
        public static final int id_2131299093 = 2131299093;
        public static final int id_2131300878 = 2131300878;
        public static final int id_2131300887 = 2131300887;
        public static final int id_2131299086 = 2131299086;
        public static final int id_2131301016 = 2131301016;
        public static final int id_2131301951 = 2131301951;
        public static final int id_2131299478 = 2131299478;
        public static final int id_2131296914 = 2131296914;
        public static final int id_2131304091 = 2131304091;
        public static final int id_2131301412 = 2131301412;
        public static final int id_2131301445 = 2131301445;
        public static final int id_2131297171 = 2131297171;
        public static final int id_2131298649 = 2131298649;
        public static final int id_2131298500 = 2131298500;
        public static final int id_2131299638 = 2131299638;
        public static final int id_2131303478 = 2131303478;
        public static final int id_2131300745 = 2131300745;
        public static final int id_2131296977 = 2131296977;
        public static final int id_2131299116 = 2131299116;
        public static final int id_2131301413 = 2131301413;
        public static final int id_2131298927 = 2131298927;
        public static final int id_2131303481 = 2131303481;
        public static final int id_2131301828 = 2131301828;
        public static final int id_2131301414 = 2131301414;
        public static final int id_2131300262 = 2131300262;
        public static final int id_2131300362 = 2131300362;
        public static final int id_2131299938 = 2131299938;
        public static final int id_2131297049 = 2131297049;
        public static final int id_2131300368 = 2131300368;
        public static final int id_2131300420 = 2131300420;
        public static final int id_2131300403 = 2131300403;
        public static final int id_2131299085 = 2131299085;
        public static final int id_2131303484 = 2131303484;
        public static final int id_2131303206 = 2131303206;
        public static final int id_2131303683 = 2131303683;
        public static final int id_2131302662 = 2131302662;
        public static final int id_2131299090 = 2131299090;
        public static final int id_2131299490 = 2131299490;
        public static final int id_2131302902 = 2131302902;
        public static final int id_2131296887 = 2131296887;
        public static final int id_2131300592 = 2131300592;
        public static final int id_2131298678 = 2131298678;
        public static final int id_2131299101 = 2131299101;
        public static final int id_2131303503 = 2131303503;
        public static final int id_2131301196 = 2131301196;
        public static final int id_2131302671 = 2131302671;
        public static final int id_2131297527 = 2131297527;
        public static final int id_2131302517 = 2131302517;
        public static final int id_2131302661 = 2131302661;
        public static final int id_2131298868 = 2131298868;
        public static final int id_2131299089 = 2131299089;
        public static final int id_2131304280 = 2131304280;
        public static final int id_2131296979 = 2131296979;
        public static final int id_2131297050 = 2131297050;
        public static final int id_2131297598 = 2131297598;
        public static final int id_2131300780 = 2131300780;
        public static final int id_2131298932 = 2131298932;
        public static final int id_2131298849 = 2131298849;
        public static final int id_2131298720 = 2131298720;
        public static final int id_2131304344 = 2131304344;
        public static final int id_2131303464 = 2131303464;
        public static final int id_2131299485 = 2131299485;
        public static final int id_2131300373 = 2131300373;
        public static final int id_2131301989 = 2131301989;
        public static final int id_2131304086 = 2131304086;
        public static final int id_2131300421 = 2131300421;
        public static final int id_2131299114 = 2131299114;
        public static final int id_2131298871 = 2131298871;
        public static final int id_2131301203 = 2131301203;
        public static final int id_2131298636 = 2131298636;
        public static final int id_2131299487 = 2131299487;
        public static final int id_2131302666 = 2131302666;
        public static final int id_2131297387 = 2131297387;
        public static final int id_2131297142 = 2131297142;
        public static final int id_2131298130 = 2131298130;
        public static final int id_2131300233 = 2131300233;
        public static final int id_2131299099 = 2131299099;
        public static final int id_2131296811 = 2131296811;
        public static final int id_2131299064 = 2131299064;
        public static final int id_2131301050 = 2131301050;
        public static final int id_2131303136 = 2131303136;
        public static final int id_2131300232 = 2131300232;
        public static final int id_2131302900 = 2131302900;
        public static final int id_2131298170 = 2131298170;
        public static final int id_2131299117 = 2131299117;
        public static final int id_2131298367 = 2131298367;
        public static final int id_2131298377 = 2131298377;
        public static final int id_2131299713 = 2131299713;
        public static final int id_2131297038 = 2131297038;
        public static final int id_2131303598 = 2131303598;
        public static final int id_2131300382 = 2131300382;
        public static final int id_2131300782 = 2131300782;
        public static final int id_2131302471 = 2131302471;
        public static final int id_2131300715 = 2131300715;
        public static final int id_2131299097 = 2131299097;
        public static final int id_2131304342 = 2131304342;
        public static final int id_2131302886 = 2131302886;
        public static final int id_2131302084 = 2131302084;
        public static final int id_2131297018 = 2131297018;
        public static final int id_2131299939 = 2131299939;
        public static final int id_2131299486 = 2131299486;
        public static final int id_2131297112 = 2131297112;
        public static final int id_2131300416 = 2131300416;
        public static final int id_2131298375 = 2131298375;
        public static final int id_2131297094 = 2131297094;
        public static final int id_2131301815 = 2131301815;
        public static final int id_2131298619 = 2131298619;
        public static final int id_2131297095 = 2131297095;
        public static final int id_2131301022 = 2131301022;
        public static final int id_2131304177 = 2131304177;
        public static final int id_2131296972 = 2131296972;
        public static final int id_2131300934 = 2131300934;
        public static final int id_2131297034 = 2131297034;
        public static final int id_2131298943 = 2131298943;
        public static final int id_2131296806 = 2131296806;
        public static final int id_2131303068 = 2131303068;
        public static final int id_2131300402 = 2131300402;
        public static final int id_2131296654 = 2131296654;
        public static final int id_2131296974 = 2131296974;
        public static final int id_2131299841 = 2131299841;
        public static final int id_2131302903 = 2131302903;
        public static final int id_2131299128 = 2131299128;
        public static final int id_2131302889 = 2131302889;
        public static final int id_2131297037 = 2131297037;
        public static final int id_2131299108 = 2131299108;
        public static final int id_2131296653 = 2131296653;
        public static final int id_2131297006 = 2131297006;
        public static final int id_2131301517 = 2131301517;
        public static final int id_2131297540 = 2131297540;
        public static final int id_2131298650 = 2131298650;
        public static final int id_2131300367 = 2131300367;
        public static final int id_2131297392 = 2131297392;
        public static final int id_2131297176 = 2131297176;
        public static final int id_2131297009 = 2131297009;
        public static final int id_2131296729 = 2131296729;
        public static final int id_2131300264 = 2131300264;
        public static final int id_2131303532 = 2131303532;
        public static final int id_2131297010 = 2131297010;
        public static final int id_2131299479 = 2131299479;
        public static final int id_2131300231 = 2131300231;
        public static final int id_2131296794 = 2131296794;
        public static final int id_2131296975 = 2131296975;
        public static final int id_2131299096 = 2131299096;
        public static final int id_2131301489 = 2131301489;
        public static final int id_2131297312 = 2131297312;
        public static final int id_2131299129 = 2131299129;
        public static final int id_2131296807 = 2131296807;
        public static final int id_2131298271 = 2131298271;
        public static final int id_2131300263 = 2131300263;
        public static final int id_2131300364 = 2131300364;
        public static final int id_2131296809 = 2131296809;
        public static final int id_2131298315 = 2131298315;
        public static final int id_2131298353 = 2131298353;
        public static final int id_2131298623 = 2131298623;
        public static final int id_2131299088 = 2131299088;
        public static final int id_2131298626 = 2131298626;
        public static final int id_2131301831 = 2131301831;
        public static final int id_2131300227 = 2131300227;
        public static final int id_2131299758 = 2131299758;
        public static final int id_2131298359 = 2131298359;
        public static final int id_2131301023 = 2131301023;
        public static final int id_2131301140 = 2131301140;
        public static final int id_2131300365 = 2131300365;
        public static final int id_2131297199 = 2131297199;
        public static final int id_2131299094 = 2131299094;
        public static final int id_2131301990 = 2131301990;
        public static final int id_2131303555 = 2131303555;
        public static final int id_2131299940 = 2131299940;
        public static final int id_2131299127 = 2131299127;
        public static final int id_2131300781 = 2131300781;

        private id() {}
    }

    public static final class integer {

        private integer() {}
    }

    public static final class interpolator {

        private interpolator() {}
    }

    public static final class layout {

        public static final int layout_2131494189 = 2131494189;
        public static final int layout_2131493863 = 2131493863;
        public static final int layout_2131494257 = 2131494257;
        public static final int layout_2131494195 = 2131494195;
        public static final int layout_2131494055 = 2131494055;
        public static final int layout_2131493880 = 2131493880;
        public static final int layout_2131493033 = 2131493033;
        public static final int layout_2131494265 = 2131494265;
        public static final int layout_2131493657 = 2131493657;
        public static final int layout_2131493795 = 2131493795;
        public static final int layout_2131493040 = 2131493040;
        public static final int layout_2131493876 = 2131493876;
        public static final int layout_2131493810 = 2131493810;
        public static final int layout_2131494262 = 2131494262;
        public static final int layout_2131493869 = 2131493869;
        public static final int layout_2131493862 = 2131493862;
        public static final int layout_2131494424 = 2131494424;
        public static final int layout_2131493811 = 2131493811;
        public static final int layout_2131494193 = 2131494193;
        public static final int layout_2131493791 = 2131493791;
        public static final int layout_2131493813 = 2131493813;
        public static final int layout_2131493803 = 2131493803;
        public static final int layout_2131493865 = 2131493865;
        public static final int layout_2131493804 = 2131493804;
        public static final int layout_2131494259 = 2131494259;
        public static final int layout_2131493802 = 2131493802;
        public static final int layout_2131493976 = 2131493976;
        public static final int layout_2131493808 = 2131493808;
        public static final int layout_2131493870 = 2131493870;
        public static final int layout_2131493777 = 2131493777;
        public static final int layout_2131494260 = 2131494260;
        public static final int layout_2131493809 = 2131493809;
        public static final int layout_2131493871 = 2131493871;
        public static final int layout_2131494264 = 2131494264;
        public static final int layout_2131494254 = 2131494254;
        public static final int layout_2131493878 = 2131493878;
        public static final int layout_2131493191 = 2131493191;
        public static final int layout_2131493867 = 2131493867;
        public static final int layout_2131493861 = 2131493861;
        public static final int layout_2131493877 = 2131493877;
        public static final int layout_2131493872 = 2131493872;
        public static final int layout_2131493873 = 2131493873;
        public static final int layout_2131493805 = 2131493805;
        public static final int layout_2131493864 = 2131493864;
        public static final int layout_2131493120 = 2131493120;
        public static final int layout_2131493035 = 2131493035;
        public static final int layout_2131493806 = 2131493806;
        public static final int layout_2131493866 = 2131493866;
        public static final int layout_2131493034 = 2131493034;
        public static final int layout_2131493814 = 2131493814;
        public static final int layout_2131494263 = 2131494263;
        public static final int layout_2131494258 = 2131494258;
        public static final int layout_2131494040 = 2131494040;
        public static final int layout_2131493815 = 2131493815;
        public static final int layout_2131493037 = 2131493037;
        public static final int layout_2131493859 = 2131493859;
        public static final int layout_2131493038 = 2131493038;
        public static final int layout_2131493807 = 2131493807;
        public static final int layout_2131494191 = 2131494191;
        public static final int layout_2131493189 = 2131493189;
        public static final int layout_2131493190 = 2131493190;
        public static final int layout_2131494053 = 2131494053;

        private layout() {}
    }

    public static final class menu {

        private menu() {}
    }

    public static final class mipmap {

        private mipmap() {}
    }

    public static final class plurals {

        private plurals() {}
    }

    public static final class raw {

        private raw() {}
    }

    public static final class string {

        public static final int string_2131827665 = 2131827665;
        public static final int string_2131828040 = 2131828040;
        public static final int string_2131824327 = 2131824327;
        public static final int string_2131828048 = 2131828048;
        public static final int string_2131826191 = 2131826191;
        public static final int string_2131827483 = 2131827483;
        public static final int string_2131826450 = 2131826450;
        public static final int string_2131824535 = 2131824535;
        public static final int string_2131823974 = 2131823974;
        public static final int string_2131828049 = 2131828049;
        public static final int string_2131823171 = 2131823171;
        public static final int string_2131824157 = 2131824157;
        public static final int string_2131824544 = 2131824544;
        public static final int string_2131826275 = 2131826275;
        public static final int string_2131827587 = 2131827587;
        public static final int string_2131827387 = 2131827387;
        public static final int string_2131821933 = 2131821933;
        public static final int string_2131823881 = 2131823881;
        public static final int string_2131823483 = 2131823483;
        public static final int string_2131828055 = 2131828055;
        public static final int string_2131827576 = 2131827576;
        public static final int string_2131828876 = 2131828876;
        public static final int string_2131826284 = 2131826284;
        public static final int string_2131827945 = 2131827945;
        public static final int string_2131825369 = 2131825369;
        public static final int string_2131827329 = 2131827329;
        public static final int string_2131827476 = 2131827476;
        public static final int string_2131828051 = 2131828051;
        public static final int string_2131824442 = 2131824442;
        public static final int string_2131823481 = 2131823481;
        public static final int string_2131827394 = 2131827394;
        public static final int string_2131823092 = 2131823092;
        public static final int string_2131826803 = 2131826803;
        public static final int string_2131828052 = 2131828052;
        public static final int string_2131823018 = 2131823018;
        public static final int string_2131826449 = 2131826449;
        public static final int string_2131827034 = 2131827034;
        public static final int string_2131825094 = 2131825094;
        public static final int string_2131820652 = 2131820652;
        public static final int string_2131824330 = 2131824330;
        public static final int string_2131824006 = 2131824006;
        public static final int string_2131824165 = 2131824165;
        public static final int string_2131823972 = 2131823972;
        public static final int string_2131824161 = 2131824161;
        public static final int string_2131826276 = 2131826276;
        public static final int string_2131824650 = 2131824650;
        public static final int string_2131823689 = 2131823689;
        public static final int string_2131825663 = 2131825663;
        public static final int string_2131824443 = 2131824443;
        public static final int string_2131823691 = 2131823691;
        public static final int string_2131826001 = 2131826001;
        public static final int string_2131823985 = 2131823985;
        public static final int string_2131828054 = 2131828054;
        public static final int string_2131824549 = 2131824549;
        public static final int string_2131825047 = 2131825047;
        public static final int string_2131821754 = 2131821754;
        public static final int string_2131823984 = 2131823984;
        public static final int string_2131824594 = 2131824594;
        public static final int string_2131821759 = 2131821759;
        public static final int string_2131821564 = 2131821564;
        public static final int string_2131826782 = 2131826782;
        public static final int string_2131824176 = 2131824176;
        public static final int string_2131827923 = 2131827923;
        public static final int string_2131824538 = 2131824538;
        public static final int string_2131822863 = 2131822863;
        public static final int string_2131824592 = 2131824592;
        public static final int string_2131824170 = 2131824170;
        public static final int string_2131827953 = 2131827953;
        public static final int string_2131823987 = 2131823987;
        public static final int string_2131821810 = 2131821810;
        public static final int string_2131827714 = 2131827714;
        public static final int string_2131826002 = 2131826002;
        public static final int string_2131824554 = 2131824554;
        public static final int string_2131827971 = 2131827971;
        public static final int string_2131823684 = 2131823684;
        public static final int string_2131825655 = 2131825655;
        public static final int string_2131826664 = 2131826664;
        public static final int string_2131822258 = 2131822258;
        public static final int string_2131824649 = 2131824649;
        public static final int string_2131824603 = 2131824603;
        public static final int string_2131827952 = 2131827952;
        public static final int string_2131826957 = 2131826957;
        public static final int string_2131821879 = 2131821879;
        public static final int string_2131827569 = 2131827569;
        public static final int string_2131825624 = 2131825624;
        public static final int string_2131823690 = 2131823690;
        public static final int string_2131824658 = 2131824658;
        public static final int string_2131821811 = 2131821811;
        public static final int string_2131823469 = 2131823469;
        public static final int string_2131821756 = 2131821756;
        public static final int string_2131827585 = 2131827585;
        public static final int string_2131821812 = 2131821812;
        public static final int string_2131827035 = 2131827035;
        public static final int string_2131824772 = 2131824772;
        public static final int string_2131824005 = 2131824005;
        public static final int string_2131827362 = 2131827362;
        public static final int string_2131828877 = 2131828877;
        public static final int string_2131824167 = 2131824167;
        public static final int string_2131826009 = 2131826009;
        public static final int string_2131828392 = 2131828392;
        public static final int string_2131825883 = 2131825883;
        public static final int string_2131823694 = 2131823694;
        public static final int string_2131821766 = 2131821766;
        public static final int string_2131822122 = 2131822122;
        public static final int string_2131827699 = 2131827699;
        public static final int string_2131823969 = 2131823969;
        public static final int string_2131821768 = 2131821768;
        public static final int string_2131823678 = 2131823678;
        public static final int string_2131825632 = 2131825632;
        public static final int string_2131824154 = 2131824154;
        public static final int string_2131825606 = 2131825606;
        public static final int string_2131825641 = 2131825641;
        public static final int string_2131824094 = 2131824094;
        public static final int string_2131825684 = 2131825684;
        public static final int string_2131826599 = 2131826599;
        public static final int string_2131824177 = 2131824177;
        public static final int string_2131821760 = 2131821760;
        public static final int string_2131828031 = 2131828031;
        public static final int string_2131825993 = 2131825993;
        public static final int string_2131826003 = 2131826003;
        public static final int string_2131823053 = 2131823053;
        public static final int string_2131823980 = 2131823980;
        public static final int string_2131823975 = 2131823975;
        public static final int string_2131824430 = 2131824430;
        public static final int string_2131827925 = 2131827925;
        public static final int string_2131825095 = 2131825095;
        public static final int string_2131821788 = 2131821788;
        public static final int string_2131824168 = 2131824168;
        public static final int string_2131825995 = 2131825995;
        public static final int string_2131824028 = 2131824028;
        public static final int string_2131827926 = 2131827926;
        public static final int string_2131826424 = 2131826424;
        public static final int string_2131825996 = 2131825996;
        public static final int string_2131824546 = 2131824546;
        public static final int string_2131824550 = 2131824550;
        public static final int string_2131824517 = 2131824517;
        public static final int string_2131822357 = 2131822357;
        public static final int string_2131824591 = 2131824591;
        public static final int string_2131824775 = 2131824775;
        public static final int string_2131824662 = 2131824662;
        public static final int string_2131824093 = 2131824093;
        public static final int string_2131827927 = 2131827927;
        public static final int string_2131827608 = 2131827608;
        public static final int string_2131827949 = 2131827949;
        public static final int string_2131827343 = 2131827343;
        public static final int string_2131824148 = 2131824148;
        public static final int string_2131824329 = 2131824329;
        public static final int string_2131827484 = 2131827484;
        public static final int string_2131828053 = 2131828053;
        public static final int string_2131821755 = 2131821755;
        public static final int string_2131825057 = 2131825057;
        public static final int string_2131823982 = 2131823982;
        public static final int string_2131824162 = 2131824162;
        public static final int string_2131827928 = 2131827928;
        public static final int string_2131825882 = 2131825882;
        public static final int string_2131827361 = 2131827361;
        public static final int string_2131823680 = 2131823680;
        public static final int string_2131827263 = 2131827263;
        public static final int string_2131827341 = 2131827341;
        public static final int string_2131823995 = 2131823995;
        public static final int string_2131824143 = 2131824143;
        public static final int string_2131828037 = 2131828037;
        public static final int string_2131821789 = 2131821789;
        public static final int string_2131822747 = 2131822747;
        public static final int string_2131823687 = 2131823687;
        public static final int string_2131825142 = 2131825142;
        public static final int string_2131824029 = 2131824029;
        public static final int string_2131823986 = 2131823986;
        public static final int string_2131823983 = 2131823983;
        public static final int string_2131828039 = 2131828039;
        public static final int string_2131827693 = 2131827693;
        public static final int string_2131824185 = 2131824185;
        public static final int string_2131824593 = 2131824593;
        public static final int string_2131826726 = 2131826726;
        public static final int string_2131827982 = 2131827982;
        public static final int string_2131824898 = 2131824898;
        public static final int string_2131824166 = 2131824166;
        public static final int string_2131824003 = 2131824003;
        public static final int string_2131825987 = 2131825987;
        public static final int string_2131823979 = 2131823979;
        public static final int string_2131824312 = 2131824312;
        public static final int string_2131827360 = 2131827360;
        public static final int string_2131823482 = 2131823482;
        public static final int string_2131823009 = 2131823009;
        public static final int string_2131823692 = 2131823692;
        public static final int string_2131824543 = 2131824543;
        public static final int string_2131824160 = 2131824160;
        public static final int string_2131821753 = 2131821753;
        public static final int string_2131824077 = 2131824077;
        public static final int string_2131825741 = 2131825741;
        public static final int string_2131827586 = 2131827586;
        public static final int string_2131824542 = 2131824542;
        public static final int string_2131827482 = 2131827482;
        public static final int string_2131823693 = 2131823693;
        public static final int string_2131824169 = 2131824169;
        public static final int string_2131823943 = 2131823943;
        public static final int string_2131823971 = 2131823971;
        public static final int string_2131824431 = 2131824431;
        public static final int string_2131822165 = 2131822165;
        public static final int string_2131827948 = 2131827948;
        public static final int string_2131824624 = 2131824624;
        public static final int string_2131825368 = 2131825368;
        public static final int string_2131827137 = 2131827137;
        public static final int string_2131825078 = 2131825078;
        public static final int string_2131824159 = 2131824159;
        public static final int string_2131828038 = 2131828038;
        public static final int string_2131827393 = 2131827393;
        public static final int string_2131826773 = 2131826773;
        public static final int string_2131821871 = 2131821871;
        public static final int string_2131824533 = 2131824533;
        public static final int string_2131824198 = 2131824198;
        public static final int string_2131823001 = 2131823001;
        public static final int string_2131824774 = 2131824774;
        public static final int string_2131823970 = 2131823970;
        public static final int string_2131822758 = 2131822758;
        public static final int string_2131826418 = 2131826418;
        public static final int string_2131823976 = 2131823976;
        public static final int string_2131822803 = 2131822803;
        public static final int string_2131828047 = 2131828047;
        public static final int string_2131825690 = 2131825690;
        public static final int string_2131828033 = 2131828033;
        public static final int string_2131821769 = 2131821769;
        public static final int string_2131828042 = 2131828042;
        public static final int string_2131825656 = 2131825656;
        public static final int string_2131822119 = 2131822119;
        public static final int string_2131824033 = 2131824033;
        public static final int string_2131821565 = 2131821565;
        public static final int string_2131827574 = 2131827574;
        public static final int string_2131824659 = 2131824659;
        public static final int string_2131820654 = 2131820654;
        public static final int string_2131821770 = 2131821770;
        public static final int string_2131824444 = 2131824444;
        public static final int string_2131827485 = 2131827485;
        public static final int string_2131824173 = 2131824173;
        public static final int string_2131827481 = 2131827481;
        public static final int string_2131822123 = 2131822123;
        public static final int string_2131824164 = 2131824164;
        public static final int string_2131820653 = 2131820653;
        public static final int string_2131821815 = 2131821815;
        public static final int string_2131826382 = 2131826382;
        public static final int string_2131823686 = 2131823686;
        public static final int string_2131823981 = 2131823981;
        public static final int string_2131824590 = 2131824590;
        public static final int string_2131823485 = 2131823485;
        public static final int string_2131823055 = 2131823055;
        public static final int string_2131821818 = 2131821818;
        public static final int string_2131821265 = 2131821265;
        public static final int string_2131824548 = 2131824548;
        public static final int string_2131827944 = 2131827944;
        public static final int string_2131821820 = 2131821820;
        public static final int string_2131824178 = 2131824178;
        public static final int string_2131828046 = 2131828046;
        public static final int string_2131824541 = 2131824541;
        public static final int string_2131821563 = 2131821563;
        public static final int string_2131821787 = 2131821787;
        public static final int string_2131824158 = 2131824158;
        public static final int string_2131826046 = 2131826046;
        public static final int string_2131823287 = 2131823287;
        public static final int string_2131824174 = 2131824174;
        public static final int string_2131821667 = 2131821667;
        public static final int string_2131823696 = 2131823696;
        public static final int string_2131824547 = 2131824547;
        public static final int string_2131824588 = 2131824588;
        public static final int string_2131821669 = 2131821669;
        public static final int string_2131823699 = 2131823699;
        public static final int string_2131823700 = 2131823700;
        public static final int string_2131823977 = 2131823977;
        public static final int string_2131824137 = 2131824137;
        public static final int string_2131823978 = 2131823978;
        public static final int string_2131826425 = 2131826425;
        public static final int string_2131824540 = 2131824540;
        public static final int string_2131824441 = 2131824441;
        public static final int string_2131823879 = 2131823879;
        public static final int string_2131825691 = 2131825691;
        public static final int string_2131825881 = 2131825881;
        public static final int string_2131824589 = 2131824589;
        public static final int string_2131823059 = 2131823059;
        public static final int string_2131824156 = 2131824156;
        public static final int string_2131826747 = 2131826747;
        public static final int string_2131827946 = 2131827946;
        public static final int string_2131824534 = 2131824534;
        public static final int string_2131824171 = 2131824171;
        public static final int string_2131825196 = 2131825196;

        private string() {}
    }

    public static final class style {

        public static final int style_2131886095 = 2131886095;
        public static final int style_2131886373 = 2131886373;
        public static final int style_2131886345 = 2131886345;
        public static final int style_2131886582 = 2131886582;
        public static final int style_2131886585 = 2131886585;

        private style() {}
    }

    public static final class styleable {

        public static final int[] attrs_2130968658_size29 = {2130968658, 2130968665, 2130968666, 2130969145, 2130969146,
                2130969147, 2130969148, 2130969149, 2130969150, 2130969189, 2130969229, 2130969232, 2130969264,
                2130969364, 2130969371, 2130969380, 2130969381, 2130969385, 2130969404, 2130969436, 2130969619,
                2130969746, 2130969799, 2130969824, 2130969825, 2130970092, 2130970096, 2130970218, 2130970230};

        public static final int[] attrs_16842931_size1 = {16842931};

        public static final int[] attrs_16843071_size1 = {16843071};

        public static final int[] empty_attrs = {};

        public static final int[] attrs_2130968658_size6 = {2130968658, 2130968665, 2130969098, 2130969364, 2130970096, 2130970230};

        public static final int[] attrs_2130969284_size2 = {2130969284, 2130969416};

        public static final int[] attrs_16842996_size45 = {16842996, 16842997, 2130968975, 2130968978, 2130968979, 2130968980,
                2130968981, 2130968982, 2130968984, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
                2130969218, 2130969219, 2130969220, 2130969225, 2130969226, 2130969227, 2130969357, 2130969358,
                2130969359, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813,
                2130969814, 2130969819, 2130969820, 2130969821, 2130969926, 2130969927, 2130969928, 2130969929,
                2130969930, 2130969931, 2130969932, 2130969933, 2130969939, 2130969940, 2130969941};

        public static final int[] attrs_16842996_size45_copy = {16842996, 16842997, 2130968975, 2130968978, 2130968979, 2130968980,
                2130968981, 2130968982, 2130968984, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
                2130969218, 2130969219, 2130969220, 2130969225, 2130969226, 2130969227, 2130969357, 2130969358,
                2130969359, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813,
                2130969814, 2130969819, 2130969820, 2130969821, 2130969926, 2130969927, 2130969928, 2130969929,
                2130969930, 2130969931, 2130969932, 2130969933, 2130969939, 2130969940, 2130969941};

        public static final int[] attrs_16842996_size45_second_copy = {16842996, 16842997, 2130968975, 2130968978, 2130968979, 2130968980,
                2130968981, 2130968982, 2130968984, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
                2130969218, 2130969219, 2130969220, 2130969225, 2130969226, 2130969227, 2130969357, 2130969358,
                2130969359, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813,
                2130969814, 2130969819, 2130969820, 2130969821, 2130969926, 2130969927, 2130969928, 2130969929,
                2130969930, 2130969931, 2130969932, 2130969933, 2130969939, 2130969940, 2130969941};

        public static final int[] attrs_16842904_size67 = {16842904, 16842996, 16842997, 2130968971, 2130968975, 2130968978,
                2130968979, 2130968980, 2130968981, 2130968982, 2130968984, 2130969213, 2130969214, 2130969215,
                2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223,
                2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969346, 2130969357, 2130969358,
                2130969359, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813,
                2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821,
                2130969822, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932,
                2130969933, 2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941,
                2130969943, 2130970184, 2130970185, 2130970186, 2130970187};

        public static final int[] attrs_16842994_size8 = {16842994, 2130969020, 2130969021, 2130969606, 2130969607, 2130969741,
                2130969971, 2130969973};

        public static final int[] attrs_16843036_size6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

        public static final int[] attrs_16842960_size2_ending16843161 = {16842960, 16843161};

        public static final int[] attrs_16843161_size4 = {16843161, 16843849, 16843850, 16843851};

        public static final int[] attrs_16842964_size8 = {16842964, 16843919, 16844096, 2130969264, 2130969285, 2130969594,
                2130969595, 2130970078};

        public static final int[] attrs_2130970069_size4 = {2130970069, 2130970070, 2130970072, 2130970073};

        public static final int[] attrs_2130969587_size2 = {2130969587, 2130969588};

        public static final int[] attrs_16843033_size4 = {16843033, 2130969994, 2130970213, 2130970214};

        public static final int[] attrs_16843074_size4 = {16843074, 2130970207, 2130970208, 2130970209};

        public static final int[] attrs_16842804_size7_ending16843667 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

        public static final int[] attrs_16842804_size21 = {16842804, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650,
                2130969248, 2130969249, 2130969250, 2130969251, 2130969253, 2130969254, 2130969255, 2130969256,
                2130969310, 2130969335, 2130969344, 2130969492, 2130969598, 2130970138, 2130970174};

        public static final int[] attrs_16842839_size127 = {16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583,
                2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591,
                2130968592, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
                2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
                2130968609, 2130968610, 2130968611, 2130968612, 2130968616, 2130968618, 2130968619, 2130968620,
                2130968621, 2130968644, 2130968985, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017,
                2130969022, 2130969023, 2130969045, 2130969054, 2130969107, 2130969108, 2130969109, 2130969110,
                2130969111, 2130969112, 2130969113, 2130969120, 2130969121, 2130969127, 2130969160, 2130969209,
                2130969210, 2130969211, 2130969236, 2130969238, 2130969258, 2130969259, 2130969261, 2130969262,
                2130969263, 2130969380, 2130969397, 2130969602, 2130969603, 2130969604, 2130969605, 2130969608,
                2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616,
                2130969774, 2130969775, 2130969776, 2130969798, 2130969800, 2130969850, 2130969854, 2130969855,
                2130969856, 2130969921, 2130969922, 2130969924, 2130969925, 2130969985, 2130969986, 2130970104,
                2130970149, 2130970151, 2130970152, 2130970153, 2130970155, 2130970156, 2130970157, 2130970158,
                2130970167, 2130970168, 2130970236, 2130970237, 2130970238, 2130970239, 2130970283, 2130970312,
                2130970313, 2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320,
                2130970321};

        public static final int[] attrs_2130968659_size7 = {2130968659, 2130968671, 2130968673, 2130969382, 2130969681, 2130969753,
                2130970282};

        public static final int[] attrs_2130969996_size3 = {2130969996, 2130969997, 2130970044};

        public static final int[] attrs_2130968674_size38 = {2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679,
                2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687,
                2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695,
                2130968696, 2130968697, 2130969204, 2130969402, 2130969410, 2130969411, 2130969412, 2130969413,
                2130969414, 2130969415, 2130969426, 2130969918, 2130970231, 2130970232, 2130970233, 2130970234};

        public static final int[] attrs_16843065_size9 = {16843065, 2130969369, 2130969405, 2130969698, 2130969960, 2130969962,
                2130970249, 2130970252, 2130970254};

        public static final int[] attrs_2130969995_size3 = {2130969995, 2130970014, 2130970045};

        public static final int[] attrs_2130968667_size11_ending2130969769 = {2130968667, 2130969264, 2130969297, 2130969298, 2130969299, 2130969300,
                2130969301, 2130969372, 2130969766, 2130969768, 2130969769};

        public static final int[] attrs_2130969431_size1 = {2130969431};

        public static final int[] attrs_16843039_size18 = {16843039, 16843840, 2130968667, 2130968704, 2130968705, 2130968706,
                2130968707, 2130968708, 2130968710, 2130968711, 2130968712, 2130969354, 2130969766, 2130969768,
                2130969769, 2130969772, 2130969954, 2130969957};

        public static final int[] attrs_2130968624_size1 = {2130968624};

        public static final int[] attrs_16843071_size13 = {16843071, 16843072, 2130969026, 2130969027, 2130969028, 2130969030,
                2130969031, 2130969032, 2130969151, 2130969152, 2130969154, 2130969155, 2130969157};

        public static final int[] attrs_2130969034_size10 = {2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039,
                2130969040, 2130969041, 2130969042, 2130969043};

        public static final int[] attrs_16842804_size42 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
                16843237, 2130969048, 2130969049, 2130969052, 2130969053, 2130969055, 2130969056, 2130969057,
                2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969070,
                2130969071, 2130969072, 2130969074, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095,
                2130969096, 2130969097, 2130969276, 2130969370, 2130969386, 2130969390, 2130969880, 2130969954,
                2130969957, 2130969968, 2130970169, 2130970181};

        public static final int[] attrs_2130969047_size7 = {2130969047, 2130969066, 2130969067, 2130969068, 2130969944, 2130969974,
                2130969975};

        public static final int[] attrs_2130968628_size25 = {2130968628, 2130968632, 2130968635, 2130968637, 2130968713, 2130968714,
                2130969241, 2130969242, 2130969348, 2130969349, 2130969373, 2130969375, 2130969377, 2130969597,
                2130969690, 2130969801, 2130970062, 2130970101, 2130970175, 2130970269, 2130970270, 2130970271,
                2130970277, 2130970278, 2130970279};

        public static final int[] attrs_2130969406_size3 = {2130969406, 2130969408, 2130969409};

        public static final int[] attrs_2130969995_size18 = {2130969995, 2130969997, 2130970001, 2130970002, 2130970003, 2130970004,
                2130970005, 2130970006, 2130970028, 2130970045, 2130970048, 2130970049, 2130970050, 2130970051,
                2130970052, 2130970053, 2130970054, 2130970057};

        public static final int[] attrs_2130969995_size22 = {2130969995, 2130969997, 2130970001, 2130970002, 2130970003, 2130970004,
                2130970005, 2130970006, 2130970015, 2130970028, 2130970045, 2130970048, 2130970049, 2130970050,
                2130970052, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970059};

        public static final int[] attrs_2130969087_size2 = {2130969087, 2130969090};

        public static final int[] attrs_2130969088_size3 = {2130969088, 2130969672, 2130969945};

        public static final int[] attrs_2130969103_size20 = {2130969103, 2130969104, 2130969158, 2130969287, 2130969288,
                2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969296, 2130969347, 2130969688,
                2130969915, 2130969917, 2130970079, 2130970218, 2130970220, 2130970221, 2130970235};

        public static final int[] attrs_2130969502_size2 = {2130969502, 2130969503};

        public static final int[] attrs_16843173_size3 = {16843173, 16843551, 2130968625};

        public static final int[] attrs_16843015_size4 = {16843015, 2130969018, 2130969024, 2130969025};

        public static final int[] attrs_2130968617_size5 = {2130968617, 2130968642, 2130969212, 2130969424, 2130970081};

        public static final int[] attrs_2130969497_size7 = {2130969497, 2130969566, 2130969567, 2130969568, 2130969569,
                2130969570, 2130969586};

        public static final int[] attrs_16842948_size124 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
                16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968629, 2130968630, 2130968699, 2130968700, 2130968701, 2130969044, 2130969140, 2130969141,
                2130969246, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
                2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329,
                2130969330, 2130969331, 2130969332, 2130969360, 2130969504, 2130969505, 2130969506, 2130969507,
                2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515,
                2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523,
                2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531,
                2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539,
                2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547,
                2130969548, 2130969549, 2130969551, 2130969552, 2130969556, 2130969557, 2130969558, 2130969559,
                2130969560, 2130969561, 2130969562, 2130969572, 2130969593, 2130969733, 2130969734, 2130969783,
                2130969791, 2130969796, 2130969844, 2130969845, 2130969846, 2130970257, 2130970259, 2130970261,
                2130970288};

        public static final int[] attrs_16842948_size115 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
                16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
                16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968699, 2130968700,
                2130968701, 2130969044, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969137,
                2130969140, 2130969141, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
                2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328,
                2130969329, 2130969330, 2130969331, 2130969332, 2130969360, 2130969494, 2130969504, 2130969505,
                2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513,
                2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521,
                2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529,
                2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537,
                2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545,
                2130969546, 2130969547, 2130969548, 2130969549, 2130969551, 2130969552, 2130969556, 2130969557,
                2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969572, 2130969584, 2130969593};

        public static final int[] attrs_2130969866_size4 = {2130969866, 2130969867, 2130969868, 2130969869};

        public static final int[] attrs_2130969143_size2 = {2130969143, 2130969795};

        public static final int[] attrs_16842948_size108 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
                16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968629, 2130968630, 2130968699, 2130968700, 2130968701, 2130969044, 2130969140, 2130969246,
                2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321,
                2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329, 2130969330,
                2130969331, 2130969332, 2130969360, 2130969504, 2130969505, 2130969506, 2130969510, 2130969514,
                2130969515, 2130969516, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524,
                2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969533, 2130969538,
                2130969539, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548,
                2130969549, 2130969551, 2130969552, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560,
                2130969561, 2130969562, 2130969572, 2130969593, 2130969733, 2130969734, 2130969735, 2130969783,
                2130969791, 2130969796, 2130969844, 2130969845, 2130969846, 2130970257, 2130970259, 2130970261,
                2130970288};

        public static final int[] attrs_16842948_size122 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
                16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552,
                16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
                16843770, 16843840, 2130968629, 2130968630, 2130968699, 2130968700, 2130968701, 2130969044, 2130969136,
                2130969140, 2130969141, 2130969207, 2130969246, 2130969314, 2130969315, 2130969316, 2130969317,
                2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325,
                2130969326, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969360, 2130969504,
                2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512,
                2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520,
                2130969521, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529,
                2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537,
                2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969546,
                2130969547, 2130969548, 2130969549, 2130969551, 2130969552, 2130969556, 2130969557, 2130969558,
                2130969559, 2130969560, 2130969561, 2130969562, 2130969572, 2130969593, 2130969733, 2130969734,
                2130969783, 2130969791, 2130969796, 2130969846, 2130970259, 2130970261};

        public static final int[] attrs_2130969455_size2 = {2130969455, 2130970077};

        public static final int[] attrs_16842931_size7 = {16842931, 2130969499, 2130969500, 2130969501, 2130969550, 2130969565,
                2130969571};

        public static final int[] attrs_2130968669_size9 = {2130968669, 2130968975, 2130968976, 2130968977, 2130968984, 2130969851,
                2130970137, 2130970182, 2130970188};

        public static final int[] attrs_2130968641_size11 = {2130968641, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187,
                2130969188, 2130969190, 2130969191, 2130969192, 2130969696};

        public static final int[] attrs_2130969173_size6 = {2130969173, 2130969364, 2130969648, 2130969752, 2130969942, 2130970311};

        public static final int[] attrs_2130969193_size5 = {2130969193, 2130969194, 2130969195, 2130969239, 2130969240};

        public static final int[] attrs_2130969751_size2 = {2130969751, 2130969934};

        public static final int[] attrs_2130968638_size8 = {2130968638, 2130968639, 2130968698, 2130969106, 2130969252, 2130969353,
                2130969984, 2130970195};

        public static final int[] attrs_2130969102_size6 = {2130969102, 2130969264, 2130969294, 2130969370, 2130969968, 2130969972};

        public static final int[] attrs_2130968702_size2 = {2130968702, 2130968703};

        public static final int[] attrs_2130968622_size12 = {2130968622, 2130968623, 2130969233, 2130969234, 2130969235, 2130969311,
                2130969312, 2130969452, 2130969687, 2130969963, 2130969964, 2130969965};

        public static final int[] attrs_2130969498_size10 = {2130969498, 2130969553, 2130969554, 2130969555, 2130969580, 2130969581,
                2130969582, 2130969583, 2130969585, 2130969592};

        public static final int[] attrs_16842766_size17 = {16842766, 2130968667, 2130968668, 2130968974, 2130969264, 2130969276,
                2130969302, 2130969303, 2130969370, 2130969383, 2130969685, 2130969806, 2130969880, 2130969954,
                2130969957, 2130969968, 2130970275};

        public static final int[] attrs_2130968702_size1 = {2130968702};

        public static final int[] attrs_2130969445_size2 = {2130969445, 2130969600};

        public static final int[] attrs_2130969336_size7 = {2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
                2130969342};

        public static final int[] attrs_16844082_size10 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969334,
                2130969343, 2130969344, 2130969345, 2130970266};

        public static final int[] attrs_16843017_size3 = {16843017, 16843264, 2130969350};

        public static final int[] attrs_16842755_size3 = {16842755, 16842960, 16842961};

        public static final int[] attrs_16842755_size2 = {16842755, 16842961};

        public static final int[] attrs_2130969959_size1 = {2130969959};

        public static final int[] attrs_16843165_size12 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int[] attrs_16843173_size2 = {16843173, 16844052};

        public static final int[] attrs_2130969617_size5 = {2130969617, 2130969618, 2130969872, 2130969873, 2130969874};

        public static final int[] attrs_2130968627_size14 = {2130968627, 2130968969, 2130969005, 2130969159, 2130969180, 2130969398,
                2130969399, 2130969400, 2130969401, 2130969764, 2130969894, 2130969900, 2130969912, 2130970290};

        public static final int[] attrs_2130969766_size4 = {2130969766, 2130969768, 2130969769, 2130969772};

        public static final int[] attrs_2130969006_size7 = {2130969006, 2130969007, 2130969008, 2130969009, 2130969010,
                2130969011, 2130969012};

        public static final int[] attrs_16843551_size19 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
                16843558, 16843559, 16843560, 16843770, 16843840, 2130969182, 2130969351, 2130969733, 2130969735,
                2130970257, 2130970259, 2130970261};

        public static final int[] attrs_16843551_size21_ending2130970296 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130969182, 2130969351, 2130969733, 2130969735, 2130970259, 2130970261,
                2130970292, 2130970293, 2130970294, 2130970295, 2130970296};

        public static final int[] empty_attrs_copy = {};

        public static final int[] empty_attrs_second_copy = {};

        public static final int[] empty_attrs_third_copy = {};

        public static final int[] attrs_2130969182_size12 = {2130969182, 2130969246, 2130969351, 2130969453, 2130969735, 2130969783,
                2130969786, 2130969787, 2130969788, 2130969789, 2130969976, 2130970259};

        public static final int[] attrs_16843551_size21_ending2130970295 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130969182, 2130969351, 2130969733, 2130969735, 2130970259, 2130970261,
                2130970291, 2130970292, 2130970293, 2130970294, 2130970295};

        public static final int[] attrs_2130969351_size13 = {2130969351, 2130969735, 2130969736, 2130969737, 2130969755, 2130969757,
                2130969758, 2130970263, 2130970264, 2130970265, 2130970285, 2130970286, 2130970287};

        public static final int[] attrs_2130969421_size21 = {2130969421, 2130969425, 2130969478, 2130969480, 2130969482,
                2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490,
                2130969599, 2130969682, 2130969688, 2130969689, 2130969699, 2130969923, 2130969974, 2130970322};

        public static final int[] attrs_16842948_size76 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843701, 16843702, 2130968699, 2130968700, 2130968701, 2130969044, 2130969140, 2130969141, 2130969360,
                2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511,
                2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519,
                2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527,
                2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535,
                2130969536, 2130969537, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544,
                2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969551, 2130969552, 2130969556,
                2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969572, 2130969593,
                2130969684, 2130969692, 2130969697, 2130969703};

        public static final int[] attrs_2130969739_size1 = {2130969739};

        public static final int[] attrs_16842927_size9 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969232, 2130969237,
                2130969693, 2130969966};

        public static final int[] attrs_16842931_size4 = {16842931, 16842996, 16842997, 16843137};

        public static final int[] attrs_2130969403_size2 = {2130969403, 2130969407};

        public static final int[] attrs_16843436_size2 = {16843436, 16843437};

        public static final int[] attrs_16842996_size8 = {16842996, 16842997, 2130969129, 2130969130, 2130969131, 2130969132,
                2130969133, 2130969134};

        public static final int[] attrs_2130969640_size7 = {2130969640, 2130969641, 2130969642, 2130969643, 2130969644,
                2130969645, 2130969646};

        public static final int[] attrs_2130969623_size17 = {2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628,
                2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636,
                2130969637, 2130969638, 2130969639};

        public static final int[] attrs_2130968715_size1 = {2130968715};

        public static final int[] attrs_2130968660_size4 = {2130968660, 2130968661, 2130968662, 2130968663};

        public static final int[] attrs_2130969649_size5 = {2130969649, 2130969650, 2130969651, 2130969652, 2130969653};

        public static final int[] attrs_16843296_size1 = {16843296};

        public static final int[] attrs_16842964_size21 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667,
                2130968668, 2130969167, 2130969264, 2130969385, 2130969387, 2130969388, 2130969389, 2130969391,
                2130969392, 2130969880, 2130969954, 2130969957, 2130970083, 2130970085};

        public static final int[] attrs_2130969046_size3 = {2130969046, 2130969944, 2130969975};

        public static final int[] attrs_16843277_size10 = {16843277, 2130969196, 2130969197, 2130969198, 2130969199, 2130969750,
                2130969853, 2130970323, 2130970324, 2130970325};

        public static final int[] attrs_16843191_size10 = {16843191, 16843192, 16843193, 16843194, 2130969429, 2130969438, 2130969439,
                2130969446, 2130969447, 2130969451};

        public static final int[] attrs_16843237_size12 = {16843237, 2130969029, 2130969048, 2130969050, 2130969051, 2130969052,
                2130969880, 2130969954, 2130969957, 2130970071, 2130970083, 2130970085};

        public static final int[] attrs_2130969024_size2 = {2130969024, 2130970276};

        public static final int[] attrs_2130969024_size2_copy = {2130969024, 2130970276};

        public static final int[] attrs_2130969954_size2 = {2130969954, 2130969957};

        public static final int[] attrs_16843958_size3 = {16843958, 16844159, 2130969598};

        public static final int[] attrs_16842804_size3_ending2130969598 = {16842804, 16844159, 2130969598};

        public static final int[] attrs_2130969089_size2 = {2130969089, 2130969454};

        public static final int[] attrs_2130969745_size3 = {2130969745, 2130970093, 2130970219};

        public static final int[] attrs_16843040_size1 = {16843040};

        public static final int[] attrs_16842766_size6 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

        public static final int[] attrs_16842754_size23 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
                16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615,
                2130968626, 2130969144, 2130969391, 2130969392, 2130969754, 2130969961, 2130970241};

        public static final int[] attrs_16842926_size9 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
                2130969805, 2130970090};

        public static final int[] attrs_2130969704_size6 = {2130969704, 2130969705, 2130969706, 2130969707, 2130969708,
                2130969709};

        public static final int[] attrs_2130969373_size8 = {2130969373, 2130969686, 2130969740, 2130970137, 2130970182, 2130970183,
                2130970272, 2130970273};

        public static final int[] attrs_2130968629_size10 = {2130968629, 2130968630, 2130969246, 2130969732, 2130969734,
                2130969783, 2130969844, 2130969845, 2130969846, 2130970259};

        public static final int[] attrs_2130969722_size8 = {2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727,
                2130969728, 2130969729};

        public static final int[] attrs_2130969756_size2 = {2130969756, 2130969759};

        public static final int[] attrs_16842901_size25 = {16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108,
                16843692, 16844085, 2130968972, 2130968973, 2130969913, 2130970161, 2130970162, 2130970163, 2130970164,
                2130970165, 2130970176, 2130970177, 2130970178, 2130970179, 2130970189, 2130970190, 2130970191,
                2130970192};

        public static final int[] attrs_2130968634_size6 = {2130968634, 2130969181, 2130969494, 2130969710, 2130969733,
                2130969969};

        public static final int[] attrs_2130969200_size2 = {2130969200, 2130969495};

        public static final int[] attrs_2130970134_size3 = {2130970134, 2130970135, 2130970136};

        public static final int[] attrs_2130969742_size1 = {2130969742};

        public static final int[] attrs_2130969563_size1 = {2130969563};

        public static final int[] attrs_2130968667_size11_ending2130969694 = {2130968667, 2130969264, 2130969428, 2130969433, 2130969434, 2130969437,
                2130969449, 2130969450, 2130969451, 2130969491, 2130969694};

        public static final int[] attrs_2130969363_size2 = {2130969363, 2130969695};

        public static final int[] attrs_16842964_size23 = {16842964, 16842973, 16843039, 2130969264, 2130969363, 2130969428,
                2130969430, 2130969432, 2130969433, 2130969434, 2130969435, 2130969438, 2130969439, 2130969440,
                2130969441, 2130969442, 2130969443, 2130969444, 2130969448, 2130969451, 2130969694, 2130969954,
                2130969957};

        public static final int[] attrs_2130969085_size2 = {2130969085, 2130970133};

        public static final int[] attrs_2130968643_size19 = {2130968643, 2130969243, 2130969244, 2130969245, 2130969596, 2130969678,
                2130969691, 2130969738, 2130969749, 2130969761, 2130969893, 2130969988, 2130969989, 2130969990,
                2130969991, 2130969992, 2130970245, 2130970246, 2130970247};

        public static final int[] attrs_2130969782_size18 = {2130969782, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831,
                2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839,
                2130969840, 2130969841, 2130969842, 2130969843};

        public static final int[] attrs_2130968989_size9 = {2130968989, 2130969075, 2130969230, 2130969231, 2130969333, 2130969683,
                2130969826, 2130969851, 2130969870};

        public static final int[] attrs_2130969785_size1 = {2130969785};

        public static final int[] attrs_2130969564_size9 = {2130969564, 2130969573, 2130969574, 2130969575, 2130969576,
                2130969577, 2130969578, 2130969579, 2130969591};

        public static final int[] attrs_2130969099_size2 = {2130969099, 2130969967};

        public static final int[] attrs_16843126_size3 = {16843126, 16843465, 2130969763};

        public static final int[] attrs_2130970068_size1 = {2130970068};

        public static final int[] attrs_2130970215_size3 = {2130970215, 2130970216, 2130970217};

        public static final int[] attrs_16842972_size5 = {16842972, 16843551, 2130969538, 2130969733, 2130970288};

        public static final int[] attrs_2130969086_size9 = {2130969086, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910,
                2130969911, 2130970086, 2130970088};

        public static final int[] attrs_2130969672_size1 = {2130969672};

        public static final int[] attrs_2130969700_size2 = {2130969700, 2130970280};

        public static final int[] attrs_2130969765_size2 = {2130969765, 2130969771};

        public static final int[] attrs_16842948_size12 = {16842948, 16842987, 16842993, 2130969304, 2130969305, 2130969306,
                2130969307, 2130969308, 2130969496, 2130969879, 2130969982, 2130970060};

        public static final int[] attrs_2130969897_size6 = {2130969897, 2130969898, 2130969899, 2130969903, 2130969904, 2130969905};

        public static final int[] attrs_2130968987_size7 = {2130968987, 2130968988, 2130968991, 2130969167, 2130970242,
                2130970243, 2130970244};

        public static final int[] attrs_2130969858_size8 = {2130969858, 2130969859, 2130969860, 2130969861, 2130969862, 2130969863,
                2130969864, 2130969865};

        public static final int[] attrs_2130969677_size9 = {2130969677, 2130969895, 2130969896, 2130969901, 2130969902, 2130970089,
                2130970166, 2130970173, 2130970180};

        public static final int[] attrs_16843037_size13 = {16843037, 2130969881, 2130969882, 2130969883, 2130969884, 2130969885,
                2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892};

        public static final int[] attrs_2130968632_size6 = {2130968632, 2130968645, 2130969083, 2130969309, 2130969621,
                2130969981};

        public static final int[] attrs_2130969419_size1 = {2130969419};

        public static final int[] attrs_2130968709_size1 = {2130968709};

        public static final int[] attrs_16842970_size17 = {16842970, 16843039, 16843296, 16843364, 2130969091, 2130969135, 2130969201,
                2130969355, 2130969393, 2130969493, 2130969847, 2130969848, 2130969919, 2130969920, 2130970091,
                2130970100, 2130970289};

        public static final int[] attrs_2130970137_size1 = {2130970137};

        public static final int[] attrs_2130969948_size6 = {2130969948, 2130969949, 2130969950, 2130969951, 2130969952, 2130969953};

        public static final int[] attrs_2130969162_size10 = {2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969168,
                2130969169, 2130969170, 2130969171, 2130969172};

        public static final int[] attrs_2130969151_size11 = {2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
                2130969156, 2130969157, 2130969954, 2130969957, 2130970083, 2130970085};

        public static final int[] attrs_16842766_size22 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969361, 2130969362,
                2130969479, 2130969481, 2130970196, 2130970197, 2130970198, 2130970199, 2130970200, 2130970204,
                2130970205, 2130970206, 2130970210, 2130970249, 2130970250, 2130970251, 2130970253};

        public static final int[] attrs_16842986_size37 = {16842986, 16842987, 2130969995, 2130969998, 2130969999, 2130970000,
                2130970007, 2130970008, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013, 2130970016,
                2130970017, 2130970018, 2130970019, 2130970020, 2130970021, 2130970023, 2130970024, 2130970025,
                2130970026, 2130970029, 2130970030, 2130970033, 2130970034, 2130970035, 2130970036, 2130970037,
                2130970038, 2130970039, 2130970040, 2130970041, 2130970042, 2130970045, 2130970046};

        public static final int[] attrs_2130969589_size2 = {2130969589, 2130969590};

        public static final int[] attrs_2130969978_size3 = {2130969978, 2130969979, 2130969980};

        public static final int[] attrs_16843039_size8 = {16843039, 2130968614, 2130968631, 2130968664, 2130968667, 2130968668,
                2130969264, 2130969679};

        public static final int[] attrs_16842930_size5 = {16842930, 16843126, 16843131, 16843362, 2130969799};

        public static final int[] attrs_16842960_size2_ending2130969142 = {16842960, 2130969142};

        public static final int[] attrs_16843036_size6_copy = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

        public static final int[] attrs_16843161_size1 = {16843161};

        public static final int[] attrs_2130969202_size1 = {2130969202};

        public static final int[] attrs_2130969418_size4 = {2130969418, 2130969762, 2130969947, 2130970084};

        public static final int[] attrs_2130968640_size6 = {2130968640, 2130969773, 2130969849, 2130969993, 2130970211, 2130970326};

        public static final int[] attrs_2130968717_size1 = {2130968717};

        public static final int[] attrs_2130969456_size22 = {2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461,
                2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469,
                2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477};

        public static final int[] attrs_16843044_size14 = {16843044, 16843045, 16843074, 2130969970, 2130969987, 2130970102,
                2130970103, 2130970105, 2130970201, 2130970202, 2130970203, 2130970248, 2130970255, 2130970256};

        public static final int[] attrs_2130970276_size1 = {2130970276};

        public static final int[] attrs_16842754_size3 = {16842754, 16842994, 16843087};

        public static final int[] attrs_2130970106_size26 = {2130970106, 2130970107, 2130970108, 2130970109, 2130970110, 2130970111,
                2130970112, 2130970113, 2130970114, 2130970115, 2130970116, 2130970117, 2130970118, 2130970119,
                2130970120, 2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970126, 2130970127,
                2130970128, 2130970130, 2130970131, 2130970132};

        public static final int[] attrs_16842901_size16 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
                16843106, 16843107, 16843108, 16843692, 16844165, 2130969335, 2130969344, 2130970138, 2130970174};

        public static final int[] attrs_16842901_size14 = {16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107,
                16843108, 16843692, 2130968972, 2130968973, 2130970170, 2130970176, 2130970177};

        public static final int[] attrs_2130970171_size1 = {2130970171};

        public static final int[] attrs_16842766_size65 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968994, 2130968995,
                2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003,
                2130969004, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969268,
                2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969277, 2130969278, 2130969279,
                2130969280, 2130969281, 2130969282, 2130969283, 2130969286, 2130969365, 2130969366, 2130969367,
                2130969368, 2130969374, 2130969376, 2130969378, 2130969379, 2130969777, 2130969778, 2130969779,
                2130969780, 2130969781, 2130969792, 2130969793, 2130969794, 2130969802, 2130969803, 2130969804,
                2130969954, 2130969957, 2130970063, 2130970064, 2130970065, 2130970066, 2130970067, 2130970097,
                2130970098, 2130970099};

        public static final int[] attrs_16842804_size3_ending2130969275 = {16842804, 2130969274, 2130969275};

        public static final int[] attrs_2130970297_size1 = {2130970297};

        public static final int[] attrs_2130968716_size9 = {2130968716, 2130969420, 2130970082, 2130970086, 2130970087, 2130970182,
                2130970188, 2130970212, 2130970310};

        public static final int[] attrs_16842927_size30 = {16842927, 16843072, 2130969019, 2130969100, 2130969101, 2130969145,
                2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969619, 2130969620, 2130969680,
                2130969694, 2130969743, 2130969744, 2130969799, 2130970092, 2130970094, 2130970095, 2130970218,
                2130970222, 2130970223, 2130970224, 2130970225, 2130970226, 2130970227, 2130970228, 2130970229};

        public static final int[] attrs_16842804_size7_ending2130968667 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087,
                2130968667};

        public static final int[] attrs_16843552_size12 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
                16843558, 16843559, 16843560, 16843770, 16843840, 2130970257};

        public static final int[] attrs_16842960_size11 = {16842960, 2130968651, 2130969138, 2130969139, 2130969260, 2130969495,
                2130969730, 2130969783, 2130970061, 2130970258, 2130970260};

        public static final int[] attrs_2130970022_size6 = {2130970022, 2130970027, 2130970031, 2130970032, 2130970043, 2130970047};

        public static final int[] attrs_2130969142_size5 = {2130969142, 2130969875, 2130969876, 2130969877, 2130969878};

        public static final int[] attrs_16842752_size5 = {16842752, 16842970, 2130969767, 2130969770, 2130970193};

        public static final int[] attrs_16842964_size3 = {16842964, 2130968667, 2130968668};

        public static final int[] attrs_16842948_size1 = {16842948};

        public static final int[] attrs_16842960_size3 = {16842960, 16842994, 16842995};

        public static final int[] attrs_16842960_size15 = {16842960, 2130968576, 2130968577, 2130969084, 2130969260, 2130969395,
                2130969396, 2130969730, 2130969735, 2130969760, 2130969783, 2130969946, 2130970258, 2130970274,
                2130970284};

        public static final int[] attrs_2130968579_size6 = {2130968579, 2130968970, 2130969823, 2130970298, 2130970299,
                2130970300};

        public static final int[] attrs_2130968654_size4 = {2130968654, 2130968655, 2130968656, 2130968657};

        public static final int[] attrs_2130970080_size1 = {2130970080};

        public static final int[] attrs_2130968722_size166 = {2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727,
                2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968736, 2130968737, 2130968738,
                2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746,
                2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755,
                2130968756, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780,
                2130968781, 2130968782, 2130968783, 2130968784, 2130968789, 2130968790, 2130968791, 2130968792,
                2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968799, 2130968800, 2130968818,
                2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826,
                2130968840, 2130968841, 2130968842, 2130968843, 2130968847, 2130968848, 2130968849, 2130968850,
                2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968859,
                2130968860, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868,
                2130968869, 2130968870, 2130968871, 2130968872, 2130968874, 2130968875, 2130968876, 2130968877,
                2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968887, 2130968888,
                2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896,
                2130968897, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907,
                2130968908, 2130968909, 2130968910, 2130968911, 2130968914, 2130968915, 2130968916, 2130968917,
                2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968929,
                2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937,
                2130968939, 2130968940, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948,
                2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968956, 2130968957, 2130968958,
                2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966};

        public static final int[] attrs_2130968734_size2 = {2130968734, 2130968899};

        public static final int[] attrs_2130968827_size6 = {2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832};

        public static final int[] attrs_2130968833_size6 = {2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838};

        public static final int[] attrs_2130968845_size2 = {2130968845, 2130968968};

        public static final int[] attrs_2130968721_size16 = {2130968721, 2130968735, 2130968773, 2130968787, 2130968788, 2130968798,
                2130968846, 2130968861, 2130968886, 2130968900, 2130968913, 2130968927, 2130968928, 2130968938,
                2130968942, 2130968955};

        public static final int[] attrs_2130968731_size24 = {2130968731, 2130968732, 2130968745, 2130968746, 2130968783,
                2130968784, 2130968799, 2130968800, 2130968856, 2130968857, 2130968871, 2130968872, 2130968896,
                2130968897, 2130968910, 2130968911, 2130968923, 2130968924, 2130968939, 2130968940, 2130968952,
                2130968953, 2130968965, 2130968966};

        public static final int[] attrs_2130968720_size33 = {2130968720, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761,
                2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769,
                2130968770, 2130968771, 2130968772, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806,
                2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814,
                2130968815, 2130968816, 2130968839};

        public static final int[] attrs_2130968817_size2 = {2130968817, 2130968844};

        public static final int[] attrs_2130968975_size4 = {2130968975, 2130968983, 2130969247, 2130969427};

        public static final int[] attrs_2130968652_size1 = {2130968652};

        public static final int[] attrs_2130969137_size1 = {2130969137};

        public static final int[] attrs_2130970074_size3 = {2130970074, 2130970075, 2130970076};

        public static final int[] attrs_2130970303_size7 = {2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308,
                2130970309};

        public static final int[] attrs_2130968718_size18 = {2130968718, 2130968719, 2130968733, 2130968747, 2130968785,
                2130968786, 2130968801, 2130968858, 2130968873, 2130968884, 2130968885, 2130968898, 2130968912,
                2130968925, 2130968926, 2130968941, 2130968954, 2130968967};

        public static final int[] attrs_2130969128_size12 = {2130969128, 2130969208, 2130969356, 2130969384, 2130969394,
                2130969647, 2130969701, 2130970267, 2130970268, 2130970281, 2130970301, 2130970302};

        public static final int[] attrs_2130970327_size4 = {2130970327, 2130970328, 2130970330, 2130970333};

        public static final int[] attrs_2130970329_size4 = {2130970329, 2130970331, 2130970334, 2130970335};

        public static final int[] attrs_2130970332_size1 = {2130970332};

        private styleable() {}
    }

    public static final class xml {

        private xml() {}
    }
}
