package com.galmeto.kkcommon;

public final class R {
    private R() {}
    public static final class anim {
        public static final int anim_2130772011 = 2130772011;
        public static final int anim_2130772093 = 2130772093;
        public static final int anim_2130772094 = 2130772094;
        public static final int anim_2130772034 = 2130772034;
        public static final int anim_2130772029 = 2130772029;
        public static final int anim_2130772035 = 2130772035;
        public static final int anim_2130772092 = 2130772092;
        public static final int anim_2130772095 = 2130772095;
        private anim() {}
    }
    public static final class animator {
        private animator() {}
    }
    public static final class array {
        public static final int array_2130903049 = 2130903049;
        public static final int array_2130903073 = 2130903073;
        public static final int array_2130903074 = 2130903074;
        public static final int array_2130903068 = 2130903068;
        public static final int array_2130903050 = 2130903050;
        public static final int array_2130903071 = 2130903071;
        public static final int array_2130903072 = 2130903072;
        private array() {}
    }
    public static final class attr {
        public static final int attr_2130969107 = 2130969107;
        private attr() {}
    }
    public static final class bool {
        private bool() {}
    }
    public static final class color {
        public static final int color_2131101071 = 2131101071;
        public static final int color_2131100046 = 2131100046;
        public static final int color_2131100356 = 2131100356;
        public static final int color_2131100608 = 2131100608;
        public static final int color_2131100159 = 2131100159;
        public static final int color_2131101254 = 2131101254;
        public static final int color_2131100707 = 2131100707;
        public static final int color_2131101192 = 2131101192;
        public static final int color_2131101048 = 2131101048;
        public static final int color_2131100721 = 2131100721;
        public static final int color_2131100583 = 2131100583;
        public static final int color_2131100734 = 2131100734;
        public static final int color_2131100615 = 2131100615;
        public static final int color_2131101139 = 2131101139;
        public static final int color_2131100617 = 2131100617;
        public static final int color_2131100612 = 2131100612;
        public static final int color_2131100676 = 2131100676;
        public static final int color_2131101229 = 2131101229;
        public static final int color_2131100494 = 2131100494;
        public static final int color_2131100706 = 2131100706;
        public static final int color_2131101230 = 2131101230;
        public static final int color_2131101461 = 2131101461;
        public static final int color_2131100246 = 2131100246;
        public static final int color_2131101153 = 2131101153;
        public static final int color_2131101036 = 2131101036;
        public static final int color_2131101256 = 2131101256;
        public static final int color_2131101239 = 2131101239;
        public static final int color_2131101244 = 2131101244;
        public static final int color_2131100652 = 2131100652;
        public static final int color_2131101132 = 2131101132;
        public static final int color_2131100176 = 2131100176;
        public static final int color_2131100060 = 2131100060;
        public static final int color_2131100662 = 2131100662;
        public static final int color_2131101152 = 2131101152;
        public static final int color_2131100047 = 2131100047;
        public static final int color_2131100880 = 2131100880;
        public static final int color_2131100915 = 2131100915;
        public static final int color_2131100086 = 2131100086;
        public static final int color_2131100958 = 2131100958;
        public static final int color_2131100089 = 2131100089;
        public static final int color_2131100667 = 2131100667;
        public static final int color_2131100189 = 2131100189;
        public static final int color_2131100227 = 2131100227;
        private color() {}
    }
    public static final class dimen {
        public static final int dimen_2131165644 = 2131165644;
        public static final int dimen_2131166099 = 2131166099;
        public static final int dimen_2131165793 = 2131165793;
        private dimen() {}
    }
    public static final class drawable {
        public static final int drawable_2131234713 = 2131234713;
        public static final int drawable_2131231764 = 2131231764;
        public static final int drawable_2131235905 = 2131235905;
        public static final int drawable_2131231569 = 2131231569;
        public static final int drawable_2131234485 = 2131234485;
        public static final int drawable_2131233069 = 2131233069;
        public static final int drawable_2131232799 = 2131232799;
        public static final int drawable_2131231733 = 2131231733;
        public static final int drawable_2131231610 = 2131231610;
        public static final int drawable_2131230857 = 2131230857;
        public static final int drawable_2131234745 = 2131234745;
        public static final int drawable_2131236170 = 2131236170;
        public static final int drawable_2131234712 = 2131234712;
        public static final int drawable_2131236031 = 2131236031;
        public static final int drawable_2131233369 = 2131233369;
        public static final int drawable_2131233659 = 2131233659;
        public static final int drawable_2131234731 = 2131234731;
        public static final int drawable_2131231549 = 2131231549;
        public static final int drawable_2131234729 = 2131234729;
        public static final int drawable_2131231552 = 2131231552;
        public static final int drawable_2131231309 = 2131231309;
        public static final int drawable_2131231581 = 2131231581;
        public static final int drawable_2131234733 = 2131234733;
        public static final int drawable_2131231561 = 2131231561;
        public static final int drawable_2131233350 = 2131233350;
        public static final int drawable_2131231574 = 2131231574;
        public static final int drawable_2131231568 = 2131231568;
        public static final int drawable_2131233560 = 2131233560;
        public static final int drawable_2131231562 = 2131231562;
        public static final int drawable_2131232380 = 2131232380;
        public static final int drawable_2131231551 = 2131231551;
        public static final int drawable_2131231563 = 2131231563;
        public static final int drawable_2131234744 = 2131234744;
        public static final int drawable_2131234046 = 2131234046;
        public static final int drawable_2131231554 = 2131231554;
        public static final int drawable_2131231571 = 2131231571;
        public static final int drawable_2131234490 = 2131234490;
        public static final int drawable_2131231555 = 2131231555;
        public static final int drawable_2131233217 = 2131233217;
        public static final int drawable_2131235903 = 2131235903;
        public static final int drawable_2131235574 = 2131235574;
        public static final int drawable_2131231553 = 2131231553;
        public static final int drawable_2131231662 = 2131231662;
        public static final int drawable_2131234724 = 2131234724;
        public static final int drawable_2131234714 = 2131234714;
        public static final int drawable_2131231559 = 2131231559;
        public static final int drawable_2131234869 = 2131234869;
        public static final int drawable_2131231575 = 2131231575;
        public static final int drawable_2131235451 = 2131235451;
        public static final int drawable_2131235902 = 2131235902;
        public static final int drawable_2131231550 = 2131231550;
        public static final int drawable_2131234727 = 2131234727;
        public static final int drawable_2131236162 = 2131236162;
        public static final int drawable_2131233349 = 2131233349;
        public static final int drawable_2131234736 = 2131234736;
        public static final int drawable_2131235594 = 2131235594;
        public static final int drawable_2131231560 = 2131231560;
        public static final int drawable_2131231577 = 2131231577;
        public static final int drawable_2131233368 = 2131233368;
        public static final int drawable_2131234954 = 2131234954;
        public static final int drawable_2131234732 = 2131234732;
        public static final int drawable_2131234728 = 2131234728;
        public static final int drawable_2131234743 = 2131234743;
        public static final int drawable_2131234723 = 2131234723;
        public static final int drawable_2131232916 = 2131232916;
        public static final int drawable_2131231583 = 2131231583;
        public static final int drawable_2131233726 = 2131233726;
        public static final int drawable_2131235912 = 2131235912;
        public static final int drawable_2131231548 = 2131231548;
        public static final int drawable_2131235198 = 2131235198;
        public static final int drawable_2131233728 = 2131233728;
        public static final int drawable_2131234488 = 2131234488;
        public static final int drawable_2131234657 = 2131234657;
        public static final int drawable_2131231573 = 2131231573;
        public static final int drawable_2131235911 = 2131235911;
        public static final int drawable_2131231567 = 2131231567;
        public static final int drawable_2131231582 = 2131231582;
        public static final int drawable_2131234641 = 2131234641;
        public static final int drawable_2131231578 = 2131231578;
        public static final int drawable_2131234717 = 2131234717;
        public static final int drawable_2131231579 = 2131231579;
        public static final int drawable_2131231556 = 2131231556;
        public static final int drawable_2131231570 = 2131231570;
        public static final int drawable_2131235059 = 2131235059;
        public static final int drawable_2131231478 = 2131231478;
        public static final int drawable_2131231054 = 2131231054;
        public static final int drawable_2131231557 = 2131231557;
        public static final int drawable_2131231572 = 2131231572;
        public static final int drawable_2131236169 = 2131236169;
        public static final int drawable_2131230914 = 2131230914;
        public static final int drawable_2131231564 = 2131231564;
        public static final int drawable_2131233351 = 2131233351;
        public static final int drawable_2131234725 = 2131234725;
        public static final int drawable_2131233215 = 2131233215;
        public static final int drawable_2131231674 = 2131231674;
        public static final int drawable_2131231565 = 2131231565;
        public static final int drawable_2131231231 = 2131231231;
        public static final int drawable_2131231566 = 2131231566;
        public static final int drawable_2131231308 = 2131231308;
        public static final int drawable_2131231558 = 2131231558;
        public static final int drawable_2131235906 = 2131235906;
        public static final int drawable_2131232327 = 2131232327;
        public static final int drawable_2131231482 = 2131231482;
        public static final int drawable_2131234190 = 2131234190;
        public static final int drawable_2131231547 = 2131231547;
        public static final int drawable_2131234264 = 2131234264;
        public static final int drawable_2131234483 = 2131234483;
        public static final int drawable_2131234718 = 2131234718;
        public static final int drawable_2131235577 = 2131235577;
        public static final int drawable_2131234719 = 2131234719;
        public static final int drawable_2131234484 = 2131234484;
        public static final int drawable_2131231691 = 2131231691;
        public static final int drawable_2131235904 = 2131235904;
        private drawable() {}
    }
    public static final class id {
        public static final int id_2131303454 = 2131303454;
        public static final int id_2131304042 = 2131304042;
        public static final int id_2131299440 = 2131299440;
        public static final int id_2131304090 = 2131304090;
        public static final int id_2131301842 = 2131301842;
        public static final int id_2131303132 = 2131303132;
        public static final int id_2131302151 = 2131302151;
        public static final int id_2131299893 = 2131299893;
        public static final int id_2131298110 = 2131298110;
        public static final int id_2131304094 = 2131304094;
        public static final int id_2131297465 = 2131297465;
        public static final int id_2131298722 = 2131298722;
        public static final int id_2131300096 = 2131300096;
        public static final int id_2131301844 = 2131301844;
        public static final int id_2131303410 = 2131303410;
        public static final int id_2131302749 = 2131302749;
        public static final int id_2131297078 = 2131297078;
        public static final int id_2131298011 = 2131298011;
        public static final int id_2131297534 = 2131297534;
        public static final int id_2131304104 = 2131304104;
        public static final int id_2131303307 = 2131303307;
        public static final int id_2131304107 = 2131304107;
        public static final int id_2131301874 = 2131301874;
        public static final int id_2131303627 = 2131303627;
        public static final int id_2131301400 = 2131301400;
        public static final int id_2131302566 = 2131302566;
        public static final int id_2131302892 = 2131302892;
        public static final int id_2131304100 = 2131304100;
        public static final int id_2131299636 = 2131299636;
        public static final int id_2131297495 = 2131297495;
        public static final int id_2131302879 = 2131302879;
        public static final int id_2131304350 = 2131304350;
        public static final int id_2131297447 = 2131297447;
        public static final int id_2131302517 = 2131302517;
        public static final int id_2131304154 = 2131304154;
        public static final int id_2131304101 = 2131304101;
        public static final int id_2131297390 = 2131297390;
        public static final int id_2131302149 = 2131302149;
        public static final int id_2131302528 = 2131302528;
        public static final int id_2131301073 = 2131301073;
        public static final int id_2131296422 = 2131296422;
        public static final int id_2131299535 = 2131299535;
        public static final int id_2131298437 = 2131298437;
        public static final int id_2131298833 = 2131298833;
        public static final int id_2131298101 = 2131298101;
        public static final int id_2131298794 = 2131298794;
        public static final int id_2131301846 = 2131301846;
        public static final int id_2131300745 = 2131300745;
        public static final int id_2131297574 = 2131297574;
        public static final int id_2131301602 = 2131301602;
        public static final int id_2131299638 = 2131299638;
        public static final int id_2131297600 = 2131297600;
        public static final int id_2131304328 = 2131304328;
        public static final int id_2131301795 = 2131301795;
        public static final int id_2131298391 = 2131298391;
        public static final int id_2131304103 = 2131304103;
        public static final int id_2131304369 = 2131304369;
        public static final int id_2131300105 = 2131300105;
        public static final int id_2131301070 = 2131301070;
        public static final int id_2131296819 = 2131296819;
        public static final int id_2131298385 = 2131298385;
        public static final int id_2131300437 = 2131300437;
        public static final int id_2131304355 = 2131304355;
        public static final int id_2131296843 = 2131296843;
        public static final int id_2131296766 = 2131296766;
        public static final int id_2131302245 = 2131302245;
        public static final int id_2131299163 = 2131299163;
        public static final int id_2131303493 = 2131303493;
        public static final int id_2131299920 = 2131299920;
        public static final int id_2131297351 = 2131297351;
        public static final int id_2131300374 = 2131300374;
        public static final int id_2131298946 = 2131298946;
        public static final int id_2131303688 = 2131303688;
        public static final int id_2131298397 = 2131298397;
        public static final int id_2131296967 = 2131296967;
        public static final int id_2131303472 = 2131303472;
        public static final int id_2131301796 = 2131301796;
        public static final int id_2131300117 = 2131300117;
        public static final int id_2131303689 = 2131303689;
        public static final int id_2131304330 = 2131304330;
        public static final int id_2131297571 = 2131297571;
        public static final int id_2131301593 = 2131301593;
        public static final int id_2131302181 = 2131302181;
        public static final int id_2131297299 = 2131297299;
        public static final int id_2131300715 = 2131300715;
        public static final int id_2131300512 = 2131300512;
        public static final int id_2131303687 = 2131303687;
        public static final int id_2131302520 = 2131302520;
        public static final int id_2131297076 = 2131297076;
        public static final int id_2131303299 = 2131303299;
        public static final int id_2131301457 = 2131301457;
        public static final int id_2131297575 = 2131297575;
        public static final int id_2131300809 = 2131300809;
        public static final int id_2131296968 = 2131296968;
        public static final int id_2131297483 = 2131297483;
        public static final int id_2131296842 = 2131296842;
        public static final int id_2131303308 = 2131303308;
        public static final int id_2131304236 = 2131304236;
        public static final int id_2131296969 = 2131296969;
        public static final int id_2131302531 = 2131302531;
        public static final int id_2131300973 = 2131300973;
        public static final int id_2131298416 = 2131298416;
        public static final int id_2131302724 = 2131302724;
        public static final int id_2131304111 = 2131304111;
        public static final int id_2131298929 = 2131298929;
        public static final int id_2131301798 = 2131301798;
        public static final int id_2131304105 = 2131304105;
        public static final int id_2131301748 = 2131301748;
        public static final int id_2131297828 = 2131297828;
        public static final int id_2131296856 = 2131296856;
        public static final int id_2131297100 = 2131297100;
        public static final int id_2131303457 = 2131303457;
        public static final int id_2131298063 = 2131298063;
        public static final int id_2131296869 = 2131296869;
        public static final int id_2131297546 = 2131297546;
        public static final int id_2131304352 = 2131304352;
        public static final int id_2131301527 = 2131301527;
        public static final int id_2131298636 = 2131298636;
        public static final int id_2131301451 = 2131301451;
        public static final int id_2131301589 = 2131301589;
        public static final int id_2131298535 = 2131298535;
        public static final int id_2131301621 = 2131301621;
        public static final int id_2131302156 = 2131302156;
        public static final int id_2131299249 = 2131299249;
        public static final int id_2131304243 = 2131304243;
        public static final int id_2131296855 = 2131296855;
        public static final int id_2131303695 = 2131303695;
        public static final int id_2131301753 = 2131301753;
        public static final int id_2131301797 = 2131301797;
        public static final int id_2131297396 = 2131297396;
        public static final int id_2131298249 = 2131298249;
        public static final int id_2131298111 = 2131298111;
        public static final int id_2131299536 = 2131299536;
        public static final int id_2131303498 = 2131303498;
        public static final int id_2131301140 = 2131301140;
        public static final int id_2131296962 = 2131296962;
        public static final int id_2131298937 = 2131298937;
        public static final int id_2131301766 = 2131301766;
        public static final int id_2131298450 = 2131298450;
        public static final int id_2131303503 = 2131303503;
        public static final int id_2131301941 = 2131301941;
        public static final int id_2131301793 = 2131301793;
        public static final int id_2131300097 = 2131300097;
        public static final int id_2131300109 = 2131300109;
        public static final int id_2131299698 = 2131299698;
        public static final int id_2131297321 = 2131297321;
        public static final int id_2131300234 = 2131300234;
        public static final int id_2131304326 = 2131304326;
        public static final int id_2131300995 = 2131300995;
        public static final int id_2131300843 = 2131300843;
        public static final int id_2131304333 = 2131304333;
        public static final int id_2131298509 = 2131298509;
        public static final int id_2131303518 = 2131303518;
        public static final int id_2131303453 = 2131303453;
        public static final int id_2131303652 = 2131303652;
        public static final int id_2131304433 = 2131304433;
        public static final int id_2131302695 = 2131302695;
        public static final int id_2131298589 = 2131298589;
        public static final int id_2131299534 = 2131299534;
        public static final int id_2131303140 = 2131303140;
        public static final int id_2131304102 = 2131304102;
        public static final int id_2131296839 = 2131296839;
        public static final int id_2131301071 = 2131301071;
        public static final int id_2131298354 = 2131298354;
        public static final int id_2131298812 = 2131298812;
        public static final int id_2131303560 = 2131303560;
        public static final int id_2131301676 = 2131301676;
        public static final int id_2131302697 = 2131302697;
        public static final int id_2131297548 = 2131297548;
        public static final int id_2131304228 = 2131304228;
        public static final int id_2131302552 = 2131302552;
        public static final int id_2131302684 = 2131302684;
        public static final int id_2131298414 = 2131298414;
        public static final int id_2131298545 = 2131298545;
        public static final int id_2131303740 = 2131303740;
        public static final int id_2131296966 = 2131296966;
        public static final int id_2131297334 = 2131297334;
        public static final int id_2131297573 = 2131297573;
        public static final int id_2131301143 = 2131301143;
        public static final int id_2131298461 = 2131298461;
        public static final int id_2131298393 = 2131298393;
        public static final int id_2131298359 = 2131298359;
        public static final int id_2131304033 = 2131304033;
        public static final int id_2131303455 = 2131303455;
        public static final int id_2131299251 = 2131299251;
        public static final int id_2131300375 = 2131300375;
        public static final int id_2131302235 = 2131302235;
        public static final int id_2131303691 = 2131303691;
        public static final int id_2131301031 = 2131301031;
        public static final int id_2131298849 = 2131298849;
        public static final int id_2131298415 = 2131298415;
        public static final int id_2131301752 = 2131301752;
        public static final int id_2131298226 = 2131298226;
        public static final int id_2131299439 = 2131299439;
        public static final int id_2131302696 = 2131302696;
        public static final int id_2131297533 = 2131297533;
        public static final int id_2131297387 = 2131297387;
        public static final int id_2131297754 = 2131297754;
        public static final int id_2131300095 = 2131300095;
        public static final int id_2131298789 = 2131298789;
        public static final int id_2131296805 = 2131296805;
        public static final int id_2131298506 = 2131298506;
        public static final int id_2131301672 = 2131301672;
        public static final int id_2131303380 = 2131303380;
        public static final int id_2131300094 = 2131300094;
        public static final int id_2131302908 = 2131302908;
        public static final int id_2131297782 = 2131297782;
        public static final int id_2131298943 = 2131298943;
        public static final int id_2131298062 = 2131298062;
        public static final int id_2131298100 = 2131298100;
        public static final int id_2131299537 = 2131299537;
        public static final int id_2131297298 = 2131297298;
        public static final int id_2131303650 = 2131303650;
        public static final int id_2131300706 = 2131300706;
        public static final int id_2131301182 = 2131301182;
        public static final int id_2131302533 = 2131302533;
        public static final int id_2131301072 = 2131301072;
        public static final int id_2131298751 = 2131298751;
        public static final int id_2131303780 = 2131303780;
        public static final int id_2131302792 = 2131302792;
        public static final int id_2131302239 = 2131302239;
        public static final int id_2131297073 = 2131297073;
        public static final int id_2131304367 = 2131304367;
        public static final int id_2131299709 = 2131299709;
        public static final int id_2131299252 = 2131299252;
        public static final int id_2131297386 = 2131297386;
        public static final int id_2131300974 = 2131300974;
        public static final int id_2131298064 = 2131298064;
        public static final int id_2131297341 = 2131297341;
        public static final int id_2131301940 = 2131301940;
        public static final int id_2131298123 = 2131298123;
        public static final int id_2131297347 = 2131297347;
        public static final int id_2131304072 = 2131304072;
        public static final int id_2131304385 = 2131304385;
        public static final int id_2131301668 = 2131301668;
        public static final int id_2131303696 = 2131303696;
        public static final int id_2131296870 = 2131296870;
        public static final int id_2131304048 = 2131304048;
        public static final int id_2131301601 = 2131301601;
        public static final int id_2131297097 = 2131297097;
        public static final int id_2131298471 = 2131298471;
        public static final int id_2131296767 = 2131296767;
        public static final int id_2131303305 = 2131303305;
        public static final int id_2131300836 = 2131300836;
        public static final int id_2131296596 = 2131296596;
        public static final int id_2131296893 = 2131296893;
        public static final int id_2131299695 = 2131299695;
        public static final int id_2131303178 = 2131303178;
        public static final int id_2131298970 = 2131298970;
        public static final int id_2131302907 = 2131302907;
        public static final int id_2131304329 = 2131304329;
        public static final int id_2131297297 = 2131297297;
        public static final int id_2131298827 = 2131298827;
        public static final int id_2131296431 = 2131296431;
        public static final int id_2131296987 = 2131296987;
        public static final int id_2131301894 = 2131301894;
        public static final int id_2131297572 = 2131297572;
        public static final int id_2131298299 = 2131298299;
        public static final int id_2131300131 = 2131300131;
        public static final int id_2131297539 = 2131297539;
        public static final int id_2131297399 = 2131297399;
        public static final int id_2131304331 = 2131304331;
        public static final int id_2131297005 = 2131297005;
        public static final int id_2131296667 = 2131296667;
        public static final int id_2131300104 = 2131300104;
        public static final int id_2131303581 = 2131303581;
        public static final int id_2131297040 = 2131297040;
        public static final int id_2131299250 = 2131299250;
        public static final int id_2131304065 = 2131304065;
        public static final int id_2131300029 = 2131300029;
        public static final int id_2131296729 = 2131296729;
        public static final int id_2131296915 = 2131296915;
        public static final int id_2131298724 = 2131298724;
        public static final int id_2131301839 = 2131301839;
        public static final int id_2131297474 = 2131297474;
        public static final int id_2131298973 = 2131298973;
        public static final int id_2131296768 = 2131296768;
        public static final int id_2131297876 = 2131297876;
        public static final int id_2131300103 = 2131300103;
        public static final int id_2131300119 = 2131300119;
        public static final int id_2131304230 = 2131304230;
        public static final int id_2131296780 = 2131296780;
        public static final int id_2131297929 = 2131297929;
        public static final int id_2131298000 = 2131298000;
        public static final int id_2131298224 = 2131298224;
        public static final int id_2131298537 = 2131298537;
        public static final int id_2131298225 = 2131298225;
        public static final int id_2131301965 = 2131301965;
        public static final int id_2131299936 = 2131299936;
        public static final int id_2131299538 = 2131299538;
        public static final int id_2131298007 = 2131298007;
        public static final int id_2131301671 = 2131301671;
        public static final int id_2131301674 = 2131301674;
        public static final int id_2131300120 = 2131300120;
        public static final int id_2131297400 = 2131297400;
        public static final int id_2131298650 = 2131298650;
        public static final int id_2131302238 = 2131302238;
        public static final int id_2131303639 = 2131303639;
        public static final int id_2131299758 = 2131299758;
        public static final int id_2131298955 = 2131298955;
        public static final int id_2131301157 = 2131301157;
        private id() {}
    }
    public static final class integer {
        private integer() {}
    }
    public static final class interpolator {
        private interpolator() {}
    }
    public static final class layout {
        public static final int layout_2131494840 = 2131494840;
        public static final int layout_2131494241 = 2131494241;
        public static final int layout_2131493733 = 2131493733;
        public static final int layout_2131494549 = 2131494549;
        public static final int layout_2131494246 = 2131494246;
        public static final int layout_2131494244 = 2131494244;
        public static final int layout_2131494240 = 2131494240;
        public static final int layout_2131494170 = 2131494170;
        public static final int layout_2131492953 = 2131492953;
        public static final int layout_2131494725 = 2131494725;
        public static final int layout_2131494297 = 2131494297;
        public static final int layout_2131494317 = 2131494317;
        public static final int layout_2131493250 = 2131493250;
        public static final int layout_2131493334 = 2131493334;
        public static final int layout_2131493220 = 2131493220;
        public static final int layout_2131494166 = 2131494166;
        public static final int layout_2131493475 = 2131493475;
        public static final int layout_2131494287 = 2131494287;
        public static final int layout_2131494076 = 2131494076;
        public static final int layout_2131493724 = 2131493724;
        public static final int layout_2131494310 = 2131494310;
        public static final int layout_2131493478 = 2131493478;
        public static final int layout_2131494243 = 2131494243;
        public static final int layout_2131493314 = 2131493314;
        public static final int layout_2131493479 = 2131493479;
        public static final int layout_2131494424 = 2131494424;
        public static final int layout_2131493348 = 2131493348;
        public static final int layout_2131493908 = 2131493908;
        public static final int layout_2131494650 = 2131494650;
        public static final int layout_2131493362 = 2131493362;
        public static final int layout_2131494273 = 2131494273;
        public static final int layout_2131493343 = 2131493343;
        public static final int layout_2131494171 = 2131494171;
        public static final int layout_2131494841 = 2131494841;
        public static final int layout_2131493444 = 2131493444;
        public static final int layout_2131494098 = 2131494098;
        public static final int layout_2131493252 = 2131493252;
        public static final int layout_2131494281 = 2131494281;
        public static final int layout_2131493465 = 2131493465;
        public static final int layout_2131494108 = 2131494108;
        public static final int layout_2131494295 = 2131494295;
        public static final int layout_2131494245 = 2131494245;
        public static final int layout_2131494169 = 2131494169;
        public static final int layout_2131494324 = 2131494324;
        public static final int layout_2131493249 = 2131493249;
        public static final int layout_2131494391 = 2131494391;
        public static final int layout_2131494610 = 2131494610;
        public static final int layout_2131494715 = 2131494715;
        public static final int layout_2131494039 = 2131494039;
        public static final int layout_2131493614 = 2131493614;
        public static final int layout_2131494168 = 2131494168;
        public static final int layout_2131494677 = 2131494677;
        public static final int layout_2131494154 = 2131494154;
        public static final int layout_2131494164 = 2131494164;
        public static final int layout_2131493403 = 2131493403;
        public static final int layout_2131493906 = 2131493906;
        public static final int layout_2131493221 = 2131493221;
        public static final int layout_2131492974 = 2131492974;
        public static final int layout_2131493404 = 2131493404;
        public static final int layout_2131494012 = 2131494012;
        public static final int layout_2131492969 = 2131492969;
        public static final int layout_2131493481 = 2131493481;
        public static final int layout_2131494292 = 2131494292;
        public static final int layout_2131494247 = 2131494247;
        public static final int layout_2131494224 = 2131494224;
        public static final int layout_2131493520 = 2131493520;
        public static final int layout_2131493186 = 2131493186;
        public static final int layout_2131493564 = 2131493564;
        public static final int layout_2131493219 = 2131493219;
        public static final int layout_2131493433 = 2131493433;
        public static final int layout_2131494242 = 2131494242;
        public static final int layout_2131493245 = 2131493245;
        public static final int layout_2131494494 = 2131494494;
        public static final int layout_2131493248 = 2131493248;
        public static final int layout_2131494495 = 2131494495;
        public static final int layout_2131494496 = 2131494496;
        public static final int layout_2131494498 = 2131494498;
        public static final int layout_2131494233 = 2131494233;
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
        public static final int raw_2131755012 = 2131755012;
        public static final int raw_2131755065 = 2131755065;
        private raw() {}
    }
    public static final class string {
        public static final int string_2131825080 = 2131825080;
        public static final int string_2131825528 = 2131825528;
        public static final int string_2131826082 = 2131826082;
        public static final int string_2131828902 = 2131828902;
        public static final int string_2131829116 = 2131829116;
        public static final int string_2131822986 = 2131822986;
        public static final int string_2131825532 = 2131825532;
        public static final int string_2131826914 = 2131826914;
        public static final int string_2131828759 = 2131828759;
        public static final int string_2131826149 = 2131826149;
        public static final int string_2131824030 = 2131824030;
        public static final int string_2131824928 = 2131824928;
        public static final int string_2131824131 = 2131824131;
        public static final int string_2131823007 = 2131823007;
        public static final int string_2131828758 = 2131828758;
        public static final int string_2131826210 = 2131826210;
        public static final int string_2131827585 = 2131827585;
        public static final int string_2131822104 = 2131822104;
        public static final int string_2131828763 = 2131828763;
        public static final int string_2131829122 = 2131829122;
        public static final int string_2131825533 = 2131825533;
        public static final int string_2131827604 = 2131827604;
        public static final int string_2131821954 = 2131821954;
        public static final int string_2131828907 = 2131828907;
        public static final int string_2131822548 = 2131822548;
        public static final int string_2131827026 = 2131827026;
        public static final int string_2131823016 = 2131823016;
        public static final int string_2131824042 = 2131824042;
        public static final int string_2131825076 = 2131825076;
        public static final int string_2131824750 = 2131824750;
        public static final int string_2131827025 = 2131827025;
        public static final int string_2131826803 = 2131826803;
        public static final int string_2131821936 = 2131821936;
        public static final int string_2131822004 = 2131822004;
        public static final int string_2131821959 = 2131821959;
        public static final int string_2131825541 = 2131825541;
        public static final int string_2131825038 = 2131825038;
        public static final int string_2131825586 = 2131825586;
        public static final int string_2131824107 = 2131824107;
        public static final int string_2131825165 = 2131825165;
        public static final int string_2131827742 = 2131827742;
        public static final int string_2131823528 = 2131823528;
        public static final int string_2131826676 = 2131826676;
        public static final int string_2131824663 = 2131824663;
        public static final int string_2131824899 = 2131824899;
        public static final int string_2131827087 = 2131827087;
        public static final int string_2131825537 = 2131825537;
        public static final int string_2131822996 = 2131822996;
        public static final int string_2131821957 = 2131821957;
        public static final int string_2131824895 = 2131824895;
        public static final int string_2131825954 = 2131825954;
        public static final int string_2131821953 = 2131821953;
        public static final int string_2131827021 = 2131827021;
        public static final int string_2131824301 = 2131824301;
        public static final int string_2131825605 = 2131825605;
        public static final int string_2131825538 = 2131825538;
        public static final int string_2131828764 = 2131828764;
        public static final int string_2131821949 = 2131821949;
        public static final int string_2131827121 = 2131827121;
        public static final int string_2131824117 = 2131824117;
        public static final int string_2131824303 = 2131824303;
        public static final int string_2131823496 = 2131823496;
        public static final int string_2131826251 = 2131826251;
        public static final int string_2131820651 = 2131820651;
        public static final int string_2131828527 = 2131828527;
        public static final int string_2131822988 = 2131822988;
        public static final int string_2131822354 = 2131822354;
        public static final int string_2131822596 = 2131822596;
        public static final int string_2131822103 = 2131822103;
        public static final int string_2131826929 = 2131826929;
        public static final int string_2131822554 = 2131822554;
        public static final int string_2131824093 = 2131824093;
        public static final int string_2131823057 = 2131823057;
        public static final int string_2131828860 = 2131828860;
        public static final int string_2131821973 = 2131821973;
        public static final int string_2131823722 = 2131823722;
        public static final int string_2131822997 = 2131822997;
        public static final int string_2131821981 = 2131821981;
        public static final int string_2131825793 = 2131825793;
        public static final int string_2131827282 = 2131827282;
        public static final int string_2131823910 = 2131823910;
        public static final int string_2131822280 = 2131822280;
        public static final int string_2131825540 = 2131825540;
        public static final int string_2131825960 = 2131825960;
        public static final int string_2131823020 = 2131823020;
        public static final int string_2131823306 = 2131823306;
        public static final int string_2131826112 = 2131826112;
        public static final int string_2131820790 = 2131820790;
        public static final int string_2131822279 = 2131822279;
        public static final int string_2131823042 = 2131823042;
        public static final int string_2131827281 = 2131827281;
        public static final int string_2131825956 = 2131825956;
        public static final int string_2131821160 = 2131821160;
        public static final int string_2131820778 = 2131820778;
        public static final int string_2131824300 = 2131824300;
        public static final int string_2131822884 = 2131822884;
        public static final int string_2131825093 = 2131825093;
        public static final int string_2131823008 = 2131823008;
        public static final int string_2131828352 = 2131828352;
        public static final int string_2131821946 = 2131821946;
        public static final int string_2131823040 = 2131823040;
        public static final int string_2131822767 = 2131822767;
        public static final int string_2131826899 = 2131826899;
        public static final int string_2131825267 = 2131825267;
        public static final int string_2131822331 = 2131822331;
        public static final int string_2131826675 = 2131826675;
        public static final int string_2131828767 = 2131828767;
        public static final int string_2131828525 = 2131828525;
        public static final int string_2131821761 = 2131821761;
        public static final int string_2131825090 = 2131825090;
        public static final int string_2131823920 = 2131823920;
        public static final int string_2131823024 = 2131823024;
        public static final int string_2131826452 = 2131826452;
        public static final int string_2131825277 = 2131825277;
        public static final int string_2131825801 = 2131825801;
        public static final int string_2131827107 = 2131827107;
        public static final int string_2131828768 = 2131828768;
        public static final int string_2131821964 = 2131821964;
        public static final int string_2131823701 = 2131823701;
        public static final int string_2131824155 = 2131824155;
        public static final int string_2131821941 = 2131821941;
        public static final int string_2131827108 = 2131827108;
        public static final int string_2131823053 = 2131823053;
        public static final int string_2131823044 = 2131823044;
        public static final int string_2131825257 = 2131825257;
        public static final int string_2131827514 = 2131827514;
        public static final int string_2131828526 = 2131828526;
        public static final int string_2131824302 = 2131824302;
        public static final int string_2131821914 = 2131821914;
        public static final int string_2131824957 = 2131824957;
        public static final int string_2131823572 = 2131823572;
        public static final int string_2131821974 = 2131821974;
        public static final int string_2131823081 = 2131823081;
        public static final int string_2131821762 = 2131821762;
        public static final int string_2131821956 = 2131821956;
        public static final int string_2131821080 = 2131821080;
        public static final int string_2131826627 = 2131826627;
        public static final int string_2131825053 = 2131825053;
        public static final int string_2131825676 = 2131825676;
        public static final int string_2131821764 = 2131821764;
        public static final int string_2131828766 = 2131828766;
        public static final int string_2131824310 = 2131824310;
        public static final int string_2131823167 = 2131823167;
        public static final int string_2131822351 = 2131822351;
        public static final int string_2131824744 = 2131824744;
        public static final int string_2131825588 = 2131825588;
        public static final int string_2131822728 = 2131822728;
        public static final int string_2131823925 = 2131823925;
        public static final int string_2131825542 = 2131825542;
        public static final int string_2131823767 = 2131823767;
        public static final int string_2131821984 = 2131821984;
        public static final int string_2131821264 = 2131821264;
        public static final int string_2131821938 = 2131821938;
        public static final int string_2131827644 = 2131827644;
        public static final int string_2131827677 = 2131827677;
        public static final int string_2131825088 = 2131825088;
        public static final int string_2131822009 = 2131822009;
        public static final int string_2131827089 = 2131827089;
        public static final int string_2131821604 = 2131821604;
        public static final int string_2131821961 = 2131821961;
        public static final int string_2131825955 = 2131825955;
        public static final int string_2131823573 = 2131823573;
        public static final int string_2131822535 = 2131822535;
        public static final int string_2131823551 = 2131823551;
        public static final int string_2131823578 = 2131823578;
        public static final int string_2131826453 = 2131826453;
        public static final int string_2131822495 = 2131822495;
        public static final int string_2131826148 = 2131826148;
        public static final int string_2131823730 = 2131823730;
        public static final int string_2131824147 = 2131824147;
        public static final int string_2131828760 = 2131828760;
        public static final int string_2131827048 = 2131827048;
        public static final int string_2131826167 = 2131826167;
        public static final int string_2131822887 = 2131822887;
        public static final int string_2131825682 = 2131825682;
        public static final int string_2131821161 = 2131821161;
        public static final int string_2131825363 = 2131825363;
        public static final int string_2131828228 = 2131828228;
        public static final int string_2131823769 = 2131823769;
        public static final int string_2131823924 = 2131823924;
        public static final int string_2131821950 = 2131821950;
        public static final int string_2131822144 = 2131822144;
        public static final int string_2131822105 = 2131822105;
        public static final int string_2131827095 = 2131827095;
        public static final int string_2131828328 = 2131828328;
        public static final int string_2131822990 = 2131822990;
        public static final int string_2131827032 = 2131827032;
        public static final int string_2131827351 = 2131827351;
        public static final int string_2131827602 = 2131827602;
        public static final int string_2131825098 = 2131825098;
        public static final int string_2131826384 = 2131826384;
        public static final int string_2131823497 = 2131823497;
        public static final int string_2131827954 = 2131827954;
        public static final int string_2131821735 = 2131821735;
        public static final int string_2131827280 = 2131827280;
        public static final int string_2131822730 = 2131822730;
        public static final int string_2131827593 = 2131827593;
        public static final int string_2131823778 = 2131823778;
        public static final int string_2131822355 = 2131822355;
        public static final int string_2131825103 = 2131825103;
        public static final int string_2131824115 = 2131824115;
        public static final int string_2131823874 = 2131823874;
        public static final int string_2131826666 = 2131826666;
        public static final int string_2131823017 = 2131823017;
        public static final int string_2131823021 = 2131823021;
        public static final int string_2131822999 = 2131822999;
        public static final int string_2131821942 = 2131821942;
        public static final int string_2131823039 = 2131823039;
        public static final int string_2131825738 = 2131825738;
        public static final int string_2131823169 = 2131823169;
        public static final int string_2131823134 = 2131823134;
        public static final int string_2131826928 = 2131826928;
        public static final int string_2131828861 = 2131828861;
        public static final int string_2131825877 = 2131825877;
        public static final int string_2131822402 = 2131822402;
        public static final int string_2131825141 = 2131825141;
        public static final int string_2131825078 = 2131825078;
        public static final int string_2131825217 = 2131825217;
        public static final int string_2131826005 = 2131826005;
        public static final int string_2131827109 = 2131827109;
        public static final int string_2131824737 = 2131824737;
        public static final int string_2131826888 = 2131826888;
        public static final int string_2131822527 = 2131822527;
        public static final int string_2131822987 = 2131822987;
        public static final int string_2131824937 = 2131824937;
        public static final int string_2131827686 = 2131827686;
        public static final int string_2131828528 = 2131828528;
        public static final int string_2131825539 = 2131825539;
        public static final int string_2131820795 = 2131820795;
        public static final int string_2131828530 = 2131828530;
        public static final int string_2131826132 = 2131826132;
        public static final int string_2131823463 = 2131823463;
        public static final int string_2131822196 = 2131822196;
        public static final int string_2131822555 = 2131822555;
        public static final int string_2131825142 = 2131825142;
        public static final int string_2131826199 = 2131826199;
        public static final int string_2131823766 = 2131823766;
        public static final int string_2131827124 = 2131827124;
        public static final int string_2131828529 = 2131828529;
        public static final int string_2131824742 = 2131824742;
        public static final int string_2131827513 = 2131827513;
        public static final int string_2131821962 = 2131821962;
        public static final int string_2131827122 = 2131827122;
        public static final int string_2131826411 = 2131826411;
        public static final int string_2131825657 = 2131825657;
        public static final int string_2131824662 = 2131824662;
        public static final int string_2131824717 = 2131824717;
        public static final int string_2131826083 = 2131826083;
        public static final int string_2131822342 = 2131822342;
        public static final int string_2131822520 = 2131822520;
        public static final int string_2131825365 = 2131825365;
        public static final int string_2131827088 = 2131827088;
        public static final int string_2131826133 = 2131826133;
        public static final int string_2131821751 = 2131821751;
        public static final int string_2131821943 = 2131821943;
        public static final int string_2131821970 = 2131821970;
        public static final int string_2131827012 = 2131827012;
        public static final int string_2131823519 = 2131823519;
        public static final int string_2131826793 = 2131826793;
        public static final int string_2131826663 = 2131826663;
        public static final int string_2131822358 = 2131822358;
        public static final int string_2131822326 = 2131822326;
        public static final int string_2131822234 = 2131822234;
        public static final int string_2131825527 = 2131825527;
        public static final int string_2131825082 = 2131825082;
        public static final int string_2131822983 = 2131822983;
        public static final int string_2131823041 = 2131823041;
        public static final int string_2131824182 = 2131824182;
        public static final int string_2131825291 = 2131825291;
        public static final int string_2131823256 = 2131823256;
        public static final int string_2131822726 = 2131822726;
        public static final int string_2131822345 = 2131822345;
        public static final int string_2131823768 = 2131823768;
        public static final int string_2131822122 = 2131822122;
        public static final int string_2131822985 = 2131822985;
        public static final int string_2131828904 = 2131828904;
        public static final int string_2131824740 = 2131824740;
        public static final int string_2131821958 = 2131821958;
        public static final int string_2131821948 = 2131821948;
        public static final int string_2131821982 = 2131821982;
        public static final int string_2131823014 = 2131823014;
        public static final int string_2131822553 = 2131822553;
        public static final int string_2131820788 = 2131820788;
        public static final int string_2131822382 = 2131822382;
        public static final int string_2131826773 = 2131826773;
        public static final int string_2131823763 = 2131823763;
        public static final int string_2131826128 = 2131826128;
        public static final int string_2131825055 = 2131825055;
        public static final int string_2131823013 = 2131823013;
        public static final int string_2131824913 = 2131824913;
        public static final int string_2131821983 = 2131821983;
        public static final int string_2131822753 = 2131822753;
        public static final int string_2131827834 = 2131827834;
        public static final int string_2131822005 = 2131822005;
        public static final int string_2131822102 = 2131822102;
        public static final int string_2131822992 = 2131822992;
        public static final int string_2131821940 = 2131821940;
        public static final int string_2131827579 = 2131827579;
        public static final int string_2131828322 = 2131828322;
        public static final int string_2131825207 = 2131825207;
        public static final int string_2131828321 = 2131828321;
        public static final int string_2131823045 = 2131823045;
        public static final int string_2131823527 = 2131823527;
        public static final int string_2131824397 = 2131824397;
        public static final int string_2131827455 = 2131827455;
        public static final int string_2131823464 = 2131823464;
        public static final int string_2131822552 = 2131822552;
        public static final int string_2131828757 = 2131828757;
        public static final int string_2131825377 = 2131825377;
        public static final int string_2131824893 = 2131824893;
        public static final int string_2131824201 = 2131824201;
        public static final int string_2131821913 = 2131821913;
        public static final int string_2131829126 = 2131829126;
        public static final int string_2131825957 = 2131825957;
        public static final int string_2131823001 = 2131823001;
        public static final int string_2131826150 = 2131826150;
        public static final int string_2131827469 = 2131827469;
        public static final int string_2131822984 = 2131822984;
        public static final int string_2131821947 = 2131821947;
        public static final int string_2131823168 = 2131823168;
        public static final int string_2131822010 = 2131822010;
        public static final int string_2131827353 = 2131827353;
        public static final int string_2131821944 = 2131821944;
        public static final int string_2131824112 = 2131824112;
        public static final int string_2131822106 = 2131822106;
        public static final int string_2131821945 = 2131821945;
        public static final int string_2131825531 = 2131825531;
        public static final int string_2131825968 = 2131825968;
        public static final int string_2131823760 = 2131823760;
        public static final int string_2131825364 = 2131825364;
        public static final int string_2131821609 = 2131821609;
        public static final int string_2131825529 = 2131825529;
        public static final int string_2131828761 = 2131828761;
        public static final int string_2131823713 = 2131823713;
        public static final int string_2131821937 = 2131821937;
        public static final int string_2131822381 = 2131822381;
        public static final int string_2131820779 = 2131820779;
        public static final int string_2131825025 = 2131825025;
        public static final int string_2131826081 = 2131826081;
        public static final int string_2131823113 = 2131823113;
        public static final int string_2131820772 = 2131820772;
        public static final int string_2131827450 = 2131827450;
        public static final int string_2131821621 = 2131821621;
        public static final int string_2131822998 = 2131822998;
        public static final int string_2131828906 = 2131828906;
        public static final int string_2131824952 = 2131824952;
        public static final int string_2131828531 = 2131828531;
        public static final int string_2131822809 = 2131822809;
        public static final int string_2131824904 = 2131824904;
        public static final int string_2131827833 = 2131827833;
        public static final int string_2131825800 = 2131825800;
        public static final int string_2131827831 = 2131827831;
        public static final int string_2131826015 = 2131826015;
        public static final int string_2131821939 = 2131821939;
        public static final int string_2131822574 = 2131822574;
        public static final int string_2131820763 = 2131820763;
        public static final int string_2131827126 = 2131827126;
        public static final int string_2131821767 = 2131821767;
        public static final int string_2131826140 = 2131826140;
        public static final int string_2131824111 = 2131824111;
        public static final int string_2131821969 = 2131821969;
        public static final int string_2131822149 = 2131822149;
        public static final int string_2131823038 = 2131823038;
        public static final int string_2131821960 = 2131821960;
        public static final int string_2131821951 = 2131821951;
        public static final int string_2131825834 = 2131825834;
        public static final int string_2131821830 = 2131821830;
        public static final int string_2131826895 = 2131826895;
        public static final int string_2131828795 = 2131828795;
        public static final int string_2131820773 = 2131820773;
        public static final int string_2131828905 = 2131828905;
        public static final int string_2131823019 = 2131823019;
        public static final int string_2131825164 = 2131825164;
        public static final int string_2131821836 = 2131821836;
        public static final int string_2131827896 = 2131827896;
        public static final int string_2131822923 = 2131822923;
        public static final int string_2131825530 = 2131825530;
        public static final int string_2131823011 = 2131823011;
        public static final int string_2131820777 = 2131820777;
        public static final int string_2131821623 = 2131821623;
        public static final int string_2131827572 = 2131827572;
        public static final int string_2131826939 = 2131826939;
        public static final int string_2131822551 = 2131822551;
        public static final int string_2131823926 = 2131823926;
        public static final int string_2131821955 = 2131821955;
        public static final int string_2131822841 = 2131822841;
        public static final int string_2131820780 = 2131820780;
        public static final int string_2131821986 = 2131821986;
        public static final int string_2131823018 = 2131823018;
        public static final int string_2131823032 = 2131823032;
        public static final int string_2131827584 = 2131827584;
        public static final int string_2131825658 = 2131825658;
        public static final int string_2131820783 = 2131820783;
        public static final int string_2131821987 = 2131821987;
        public static final int string_2131822001 = 2131822001;
        public static final int string_2131827577 = 2131827577;
        public static final int string_2131822108 = 2131822108;
        public static final int string_2131827096 = 2131827096;
        public static final int string_2131822498 = 2131822498;
        public static final int string_2131822109 = 2131822109;
        public static final int string_2131826073 = 2131826073;
        public static final int string_2131824116 = 2131824116;
        public static final int string_2131823010 = 2131823010;
        public static final int string_2131822993 = 2131822993;
        public static final int string_2131822003 = 2131822003;
        public static final int string_2131828855 = 2131828855;
        public static final int string_2131823761 = 2131823761;
        public static final int string_2131823765 = 2131823765;
        public static final int string_2131826856 = 2131826856;
        public static final int string_2131823037 = 2131823037;
        public static final int string_2131828532 = 2131828532;
        public static final int string_2131828849 = 2131828849;
        public static final int string_2131821952 = 2131821952;
        public static final int string_2131822540 = 2131822540;
        public static final int string_2131827598 = 2131827598;
        public static final int string_2131827445 = 2131827445;
        public static final int string_2131826074 = 2131826074;
        public static final int string_2131824185 = 2131824185;
        public static final int string_2131825172 = 2131825172;
        public static final int string_2131823006 = 2131823006;
        public static final int string_2131822775 = 2131822775;
        public static final int string_2131823525 = 2131823525;
        public static final int string_2131826907 = 2131826907;
        public static final int string_2131827595 = 2131827595;
        private string() {}
    }
    public static final class style {
        public static final int style_2131886336 = 2131886336;
        public static final int style_2131886939 = 2131886939;
        public static final int style_2131886573 = 2131886573;
        public static final int style_2131886949 = 2131886949;
        public static final int style_2131886912 = 2131886912;
        public static final int style_2131886582 = 2131886582;
        public static final int style_2131886339 = 2131886339;
        public static final int style_2131886338 = 2131886338;
        public static final int style_2131886345 = 2131886345;
        public static final int style_2131886346 = 2131886346;
        public static final int style_2131886586 = 2131886586;
        public static final int style_2131886642 = 2131886642;
        private style() {}
    }
    public static final class styleable {
        // Attribute indices into the attrs_* arrays below; the digits after "index" give the index value.
        public static final int index4_0 = 4;
        public static final int index11_1 = 11;
        public static final int index1_2 = 1;
        public static final int index15_3 = 15;
        public static final int index0_4 = 0;
        public static final int index0_5 = 0;
        public static final int index6_6 = 6;
        public static final int index23_7 = 23;
        public static final int index1_8 = 1;
        public static final int index2_9 = 2;
        public static final int index7_10 = 7;
        public static final int index12_11 = 12;
        public static final int index21_12 = 21;
        public static final int index9_13 = 9;
        public static final int index26_14 = 26;
        public static final int index17_15 = 17;
        public static final int index0_16 = 0;
        public static final int index7_17 = 7;
        public static final int index4_18 = 4;
        public static final int index5_19 = 5;
        public static final int index3_20 = 3;
        public static final int index6_21 = 6;
        public static final int index6_22 = 6;
        public static final int index15_23 = 15;
        public static final int index3_24 = 3;
        public static final int index2_25 = 2;
        public static final int index14_26 = 14;
        public static final int index12_27 = 12;
        public static final int index20_28 = 20;
        public static final int index0_29 = 0;
        public static final int index1_30 = 1;
        public static final int index4_31 = 4;
        public static final int index2_32 = 2;
        public static final int index1_33 = 1;
        public static final int index2_34 = 2;
        public static final int index22_35 = 22;
        public static final int index17_36 = 17;
        public static final int index3_37 = 3;
        public static final int index16_38 = 16;
        public static final int index9_39 = 9;
        public static final int index7_40 = 7;
        public static final int index3_41 = 3;
        public static final int index9_42 = 9;
        public static final int index7_43 = 7;
        public static final int index7_44 = 7;
        public static final int index6_45 = 6;
        public static final int index3_46 = 3;
        public static final int index12_47 = 12;
        public static final int index6_48 = 6;
        public static final int index3_49 = 3;
        public static final int index36_50 = 36;
        public static final int index10_51 = 10;
        public static final int index13_52 = 13;
        public static final int index5_53 = 5;
        public static final int index4_54 = 4;
        public static final int index5_55 = 5;
        public static final int index0_56 = 0;
        public static final int index9_57 = 9;
        public static final int index5_58 = 5;
        public static final int index4_59 = 4;
        public static final int index31_60 = 31;
        public static final int index15_61 = 15;
        public static final int index13_62 = 13;
        public static final int index1_63 = 1;
        public static final int index25_64 = 25;
        public static final int index2_65 = 2;
        public static final int index5_66 = 5;
        public static final int index8_67 = 8;
        public static final int index17_68 = 17;
        public static final int index2_69 = 2;
        public static final int index5_70 = 5;
        public static final int index4_71 = 4;
        public static final int index3_72 = 3;
        public static final int index3_73 = 3;
        public static final int index20_74 = 20;
        public static final int index11_75 = 11;
        public static final int index0_76 = 0;
        public static final int index8_77 = 8;
        public static final int index12_78 = 12;
        public static final int index28_79 = 28;
        public static final int index78_80 = 78;
        public static final int index19_81 = 19;
        public static final int index2_82 = 2;
        public static final int index6_83 = 6;
        public static final int index4_84 = 4;
        public static final int index4_85 = 4;
        public static final int index1_86 = 1;
        public static final int index0_87 = 0;
        public static final int index2_88 = 2;
        public static final int index5_89 = 5;
        public static final int index24_90 = 24;
        public static final int index2_91 = 2;
        public static final int index8_92 = 8;
        public static final int index3_93 = 3;
        public static final int index0_94 = 0;
        public static final int index0_95 = 0;
        public static final int index5_96 = 5;
        public static final int index0_97 = 0;
        public static final int index1_98 = 1;
        public static final int index4_99 = 4;
        public static final int index0_100 = 0;
        public static final int index4_101 = 4;
        public static final int index6_102 = 6;
        public static final int index32_103 = 32;
        public static final int index9_104 = 9;
        public static final int index6_105 = 6;
        public static final int index19_106 = 19;
        public static final int index16_107 = 16;
        public static final int index10_108 = 10;
        public static final int index11_109 = 11;
        public static final int index2_110 = 2;
        public static final int index8_111 = 8;
        public static final int index8_112 = 8;
        public static final int index0_113 = 0;
        public static final int index8_114 = 8;
        public static final int index11_115 = 11;
        public static final int index3_116 = 3;
        public static final int index0_117 = 0;
        public static final int index0_118 = 0;
        public static final int index5_119 = 5;
        public static final int index2_120 = 2;
        public static final int index4_121 = 4;
        public static final int index3_122 = 3;
        public static final int index3_123 = 3;
        public static final int index3_124 = 3;
        public static final int index1_125 = 1;
        public static final int index10_126 = 10;
        public static final int index3_127 = 3;
        public static final int index2_128 = 2;
        public static final int index2_129 = 2;
        public static final int index5_130 = 5;
        public static final int index7_131 = 7;
        public static final int index2_132 = 2;
        public static final int index1_133 = 1;
        public static final int index33_134 = 33;
        public static final int index6_135 = 6;
        public static final int index19_136 = 19;
        public static final int index0_137 = 0;
        public static final int index8_138 = 8;
        public static final int index3_139 = 3;
        public static final int index3_140 = 3;
        public static final int index11_141 = 11;
        public static final int index9_142 = 9;
        public static final int index10_143 = 10;
        public static final int index2_144 = 2;
        public static final int index7_145 = 7;
        public static final int index6_146 = 6;
        public static final int index17_147 = 17;
        public static final int index11_148 = 11;
        public static final int index18_149 = 18;
        public static final int index21_150 = 21;
        public static final int index0_151 = 0;
        public static final int index30_152 = 30;
        public static final int index1_153 = 1;
        public static final int index7_154 = 7;
        public static final int index0_155 = 0;
        public static final int index14_156 = 14;
        public static final int index2_157 = 2;
        public static final int index4_158 = 4;
        public static final int index1_159 = 1;
        public static final int index5_160 = 5;
        public static final int index2_161 = 2;
        public static final int index13_162 = 13;
        public static final int index24_163 = 24;
        public static final int index1_164 = 1;
        public static final int index37_165 = 37;
        public static final int index20_166 = 20;
        public static final int index34_167 = 34;
        public static final int index35_168 = 35;
        public static final int index0_169 = 0;
        public static final int index0_170 = 0;
        public static final int index5_171 = 5;
        public static final int index0_172 = 0;
        public static final int index27_173 = 27;
        public static final int index3_174 = 3;
        public static final int index18_175 = 18;
        public static final int index5_176 = 5;
        public static final int index1_177 = 1;
        public static final int index3_178 = 3;
        public static final int index16_179 = 16;
        public static final int index8_180 = 8;
        public static final int index29_181 = 29;
        public static final int index4_182 = 4;
        public static final int index1_183 = 1;
        public static final int index5_184 = 5;
        public static final int index8_185 = 8;
        public static final int index1_186 = 1;
        public static final int index10_187 = 10;
        public static final int index16_188 = 16;
        public static final int index12_189 = 12;
        public static final int index6_190 = 6;
        public static final int index2_191 = 2;
        public static final int index4_192 = 4;
        public static final int index19_193 = 19;
        public static final int index18_194 = 18;
        public static final int index0_195 = 0;
        public static final int index13_196 = 13;
        public static final int index1_197 = 1;
        public static final int index6_198 = 6;
        public static final int index3_199 = 3;
        public static final int index14_200 = 14;
        public static final int index15_201 = 15;
        public static final int index1_202 = 1;
        public static final int index1_203 = 1;
        public static final int index16_204 = 16;
        public static final int index8_205 = 8;
        public static final int index10_206 = 10;
        public static final int index7_207 = 7;
        public static final int index4_208 = 4;
        public static final int index7_209 = 7;
        public static final int index5_210 = 5;
        public static final int index2_211 = 2;
        public static final int index6_212 = 6;
        public static final int index1_213 = 1;
        public static final int index14_214 = 14;
        public static final int index1_215 = 1;
        public static final int[] attrs_0 = new int[]{2130968658, 2130968665, 2130968666, 2130969145, 2130969146, 2130969147,
                2130969148, 2130969149, 2130969150, 2130969189, 2130969229, 2130969232, 2130969264, 2130969364,
                2130969371, 2130969380, 2130969381, 2130969385, 2130969404, 2130969436, 2130969619, 2130969746,
                2130969799, 2130969824, 2130969825, 2130970092, 2130970096, 2130970218, 2130970230};
        public static final int[] attrs_1 = new int[]{16842931};
        public static final int[] attrs_2 = new int[]{16843071};
        public static final int[] attrs_3 = new int[0];
        public static final int[] attrs_4 = new int[]{2130968658, 2130968665, 2130969098, 2130969364, 2130970096, 2130970230};
        public static final int[] attrs_5 = new int[]{2130969284, 2130969416};
        public static final int[] attrs_6 = new int[]{16842996, 16842997, 2130968975, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982,
                2130968984, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
                2130969220, 2130969225, 2130969226, 2130969227, 2130969357, 2130969358, 2130969359, 2130969807,
                2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969819,
                2130969820, 2130969821, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931,
                2130969932, 2130969933, 2130969939, 2130969940, 2130969941};
        public static final int[] attrs_7 = new int[]{16842996, 16842997, 2130968975, 2130968978, 2130968979, 2130968980, 2130968981,
                2130968982, 2130968984, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
                2130969219, 2130969220, 2130969225, 2130969226, 2130969227, 2130969357, 2130969358, 2130969359,
                2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814,
                2130969819, 2130969820, 2130969821, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930,
                2130969931, 2130969932, 2130969933, 2130969939, 2130969940, 2130969941};
        public static final int[] attrs_8 = new int[]{16842996, 16842997, 2130968975, 2130968978, 2130968979, 2130968980, 2130968981,
                2130968982, 2130968984, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
                2130969219, 2130969220, 2130969225, 2130969226, 2130969227, 2130969357, 2130969358, 2130969359,
                2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814,
                2130969819, 2130969820, 2130969821, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930,
                2130969931, 2130969932, 2130969933, 2130969939, 2130969940, 2130969941};
        public static final int[] attrs_9 = new int[]{16842904, 16842996, 16842997, 2130968971, 2130968975, 2130968978, 2130968979,
                2130968980, 2130968981, 2130968982, 2130968984, 2130969213, 2130969214, 2130969215, 2130969216,
                2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
                2130969225, 2130969226, 2130969227, 2130969228, 2130969346, 2130969357, 2130969358, 2130969359,
                2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814,
                2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822,
                2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933,
                2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969943,
                2130970184, 2130970185, 2130970186, 2130970187};
        public static final int[] attrs_10 = new int[]{16842994, 2130969020, 2130969021, 2130969606, 2130969607, 2130969741, 2130969971,
                2130969973};
        public static final int[] attrs_11 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] attrs_12 = new int[]{16842960, 16843161};
        public static final int[] attrs_13 = new int[]{16843161, 16843849, 16843850, 16843851};
        public static final int[] attrs_14 = new int[]{16842964, 16843919, 16844096, 2130969264, 2130969285, 2130969594, 2130969595,
                2130970078};
        public static final int[] attrs_15 = new int[]{2130970069, 2130970070, 2130970072, 2130970073};
        public static final int[] attrs_16 = new int[]{2130969587, 2130969588};
        public static final int[] attrs_17 = new int[]{16843033, 2130969994, 2130970213, 2130970214};
        public static final int[] attrs_18 = new int[]{16843074, 2130970207, 2130970208, 2130970209};
        public static final int[] attrs_19 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        public static final int[] attrs_20 = new int[]{16842804, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130969248,
                2130969249, 2130969250, 2130969251, 2130969253, 2130969254, 2130969255, 2130969256, 2130969310,
                2130969335, 2130969344, 2130969492, 2130969598, 2130970138, 2130970174};
        public static final int[] attrs_21 = new int[]{16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
                2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592,
                2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
                2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
                2130968610, 2130968611, 2130968612, 2130968616, 2130968618, 2130968619, 2130968620, 2130968621,
                2130968644, 2130968985, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969022,
                2130969023, 2130969045, 2130969054, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
                2130969112, 2130969113, 2130969120, 2130969121, 2130969127, 2130969160, 2130969209, 2130969210,
                2130969211, 2130969236, 2130969238, 2130969258, 2130969259, 2130969261, 2130969262, 2130969263,
                2130969380, 2130969397, 2130969602, 2130969603, 2130969604, 2130969605, 2130969608, 2130969609,
                2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969774,
                2130969775, 2130969776, 2130969798, 2130969800, 2130969850, 2130969854, 2130969855, 2130969856,
                2130969921, 2130969922, 2130969924, 2130969925, 2130969985, 2130969986, 2130970104, 2130970149,
                2130970151, 2130970152, 2130970153, 2130970155, 2130970156, 2130970157, 2130970158, 2130970167,
                2130970168, 2130970236, 2130970237, 2130970238, 2130970239, 2130970283, 2130970312, 2130970313,
                2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321};
        public static final int[] attrs_22 = new int[]{2130968659, 2130968671, 2130968673, 2130969382, 2130969681, 2130969753, 2130970282};
        public static final int[] attrs_23 = new int[]{2130969996, 2130969997, 2130970044};
        public static final int[] attrs_24 = new int[]{2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680,
                2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688,
                2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696,
                2130968697, 2130969204, 2130969402, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
                2130969415, 2130969426, 2130969918, 2130970231, 2130970232, 2130970233, 2130970234};
        public static final int[] attrs_25 = new int[]{16843065, 2130969369, 2130969405, 2130969698, 2130969960, 2130969962,
                2130970249, 2130970252, 2130970254};
        public static final int[] attrs_26 = new int[]{2130969995, 2130970014, 2130970045};
        public static final int[] attrs_27 = new int[]{2130968667, 2130969264, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
                2130969372, 2130969766, 2130969768, 2130969769};
        public static final int[] attrs_28 = new int[]{2130969431};
        public static final int[] attrs_29 = new int[]{16843039, 16843840, 2130968667, 2130968704, 2130968705, 2130968706, 2130968707,
                2130968708, 2130968710, 2130968711, 2130968712, 2130969354, 2130969766, 2130969768, 2130969769,
                2130969772, 2130969954, 2130969957};
        public static final int[] attrs_30 = new int[]{2130968624};
        public static final int[] attrs_31 = new int[]{16843071, 16843072, 2130969026, 2130969027, 2130969028, 2130969030, 2130969031,
                2130969032, 2130969151, 2130969152, 2130969154, 2130969155, 2130969157};
        public static final int[] attrs_32 = new int[]{2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040,
                2130969041, 2130969042, 2130969043};
        public static final int[] attrs_33 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130969048,
                2130969049, 2130969052, 2130969053, 2130969055, 2130969056, 2130969057, 2130969059, 2130969060,
                2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969070, 2130969071, 2130969072,
                2130969074, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
                2130969276, 2130969370, 2130969386, 2130969390, 2130969880, 2130969954, 2130969957, 2130969968,
                2130970169, 2130970181};
        public static final int[] attrs_34 = new int[]{2130969047, 2130969066, 2130969067, 2130969068, 2130969944, 2130969974, 2130969975};
        public static final int[] attrs_35 = new int[]{2130968628, 2130968632, 2130968635, 2130968637, 2130968713, 2130968714,
                2130969241, 2130969242, 2130969348, 2130969349, 2130969373, 2130969375, 2130969377, 2130969597,
                2130969690, 2130969801, 2130970062, 2130970101, 2130970175, 2130970269, 2130970270, 2130970271,
                2130970277, 2130970278, 2130970279};
        public static final int[] attrs_36 = new int[]{2130969406, 2130969408, 2130969409};
        public static final int[] attrs_37 = new int[]{2130969995, 2130969997, 2130970001, 2130970002, 2130970003, 2130970004,
                2130970005, 2130970006, 2130970028, 2130970045, 2130970048, 2130970049, 2130970050, 2130970051,
                2130970052, 2130970053, 2130970054, 2130970057};
        public static final int[] attrs_38 = new int[]{2130969995, 2130969997, 2130970001, 2130970002, 2130970003, 2130970004, 2130970005,
                2130970006, 2130970015, 2130970028, 2130970045, 2130970048, 2130970049, 2130970050, 2130970052,
                2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970059};
        public static final int[] attrs_39 = new int[]{2130969087, 2130969090};
        public static final int[] attrs_40 = new int[]{2130969088, 2130969672, 2130969945};
        public static final int[] attrs_41 = new int[]{2130969103, 2130969104, 2130969158, 2130969287, 2130969288, 2130969289,
                2130969290, 2130969291, 2130969292, 2130969293, 2130969296, 2130969347, 2130969688, 2130969915,
                2130969917, 2130970079, 2130970218, 2130970220, 2130970221, 2130970235};
        public static final int[] attrs_42 = new int[]{2130969502, 2130969503};
        public static final int[] attrs_43 = new int[]{16843173, 16843551, 2130968625};
        public static final int[] attrs_44 = new int[]{16843015, 2130969018, 2130969024, 2130969025};
        public static final int[] attrs_45 = new int[]{2130968617, 2130968642, 2130969212, 2130969424, 2130970081};
        public static final int[] attrs_46 = new int[]{2130969497, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570,
                2130969586};
        public static final int[] attrs_47 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
                16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
                16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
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
        public static final int[] attrs_48 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968699, 2130968700, 2130968701,
                2130969044, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969137, 2130969140,
                2130969141, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
                2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329,
                2130969330, 2130969331, 2130969332, 2130969360, 2130969494, 2130969504, 2130969505, 2130969506,
                2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514,
                2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522,
                2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530,
                2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538,
                2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546,
                2130969547, 2130969548, 2130969549, 2130969551, 2130969552, 2130969556, 2130969557, 2130969558,
                2130969559, 2130969560, 2130969561, 2130969562, 2130969572, 2130969584, 2130969593};
        public static final int[] attrs_49 = new int[]{2130969866, 2130969867, 2130969868, 2130969869};
        public static final int[] attrs_50 = new int[]{2130969143, 2130969795};
        public static final int[] attrs_51 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629,
                2130968630, 2130968699, 2130968700, 2130968701, 2130969044, 2130969140, 2130969246, 2130969314,
                2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
                2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329, 2130969330, 2130969331,
                2130969332, 2130969360, 2130969504, 2130969505, 2130969506, 2130969510, 2130969514, 2130969515,
                2130969516, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525,
                2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969533, 2130969538, 2130969539,
                2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549,
                2130969551, 2130969552, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561,
                2130969562, 2130969572, 2130969593, 2130969733, 2130969734, 2130969735, 2130969783, 2130969791,
                2130969796, 2130969844, 2130969845, 2130969846, 2130970257, 2130970259, 2130970261, 2130970288};
        public static final int[] attrs_52 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968629, 2130968630, 2130968699, 2130968700, 2130968701, 2130969044, 2130969136, 2130969140,
                2130969141, 2130969207, 2130969246, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318,
                2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326,
                2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969360, 2130969504, 2130969505,
                2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513,
                2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521,
                2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530,
                2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538,
                2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969546, 2130969547,
                2130969548, 2130969549, 2130969551, 2130969552, 2130969556, 2130969557, 2130969558, 2130969559,
                2130969560, 2130969561, 2130969562, 2130969572, 2130969593, 2130969733, 2130969734, 2130969783,
                2130969791, 2130969796, 2130969846, 2130970259, 2130970261};
        public static final int[] attrs_53 = new int[]{2130969455, 2130970077};
        public static final int[] attrs_54 = new int[]{16842931, 2130969499, 2130969500, 2130969501, 2130969550, 2130969565, 2130969571};
        public static final int[] attrs_55 = new int[]{2130968641, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
                2130969190, 2130969191, 2130969192, 2130969696};
        public static final int[] attrs_56 = new int[]{2130969173, 2130969364, 2130969648, 2130969752, 2130969942, 2130970311};
        public static final int[] attrs_57 = new int[]{2130969193, 2130969194, 2130969195, 2130969239, 2130969240};
        public static final int[] attrs_58 = new int[]{2130969751, 2130969934};
        public static final int[] attrs_59 = new int[]{2130968638, 2130968639, 2130968698, 2130969106, 2130969252, 2130969353, 2130969984,
                2130970195};
        public static final int[] attrs_60 = new int[]{2130969102, 2130969264, 2130969294, 2130969370, 2130969968, 2130969972};
        public static final int[] attrs_61 = new int[]{2130968702, 2130968703};
        public static final int[] attrs_62 = new int[]{2130968622, 2130968623, 2130969233, 2130969234, 2130969235, 2130969311,
                2130969312, 2130969452, 2130969687, 2130969963, 2130969964, 2130969965};
        public static final int[] attrs_63 = new int[]{2130969498, 2130969553, 2130969554, 2130969555, 2130969580, 2130969581, 2130969582,
                2130969583, 2130969585, 2130969592};
        public static final int[] attrs_64 = new int[]{16842766, 2130968667, 2130968668, 2130968974, 2130969264, 2130969276, 2130969302,
                2130969303, 2130969370, 2130969383, 2130969685, 2130969806, 2130969880, 2130969954, 2130969957,
                2130969968, 2130970275};
        public static final int[] attrs_65 = new int[]{2130968702};
        public static final int[] attrs_66 = new int[]{2130969445, 2130969600};
        public static final int[] attrs_67 = new int[]{2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342};
        public static final int[] attrs_68 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969334, 2130969343, 2130969344,
                2130969345, 2130970266};
        public static final int[] attrs_69 = new int[]{16843017, 16843264, 2130969350};
        public static final int[] attrs_70 = new int[]{16842755, 16842960, 16842961};
        public static final int[] attrs_71 = new int[]{16842755, 16842961};
        public static final int[] attrs_72 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        public static final int[] attrs_73 = new int[]{16843173, 16844052};
        public static final int[] attrs_74 = new int[]{2130969617, 2130969618, 2130969872, 2130969873, 2130969874};
        public static final int[] attrs_75 = new int[]{2130968627, 2130968969, 2130969005, 2130969159, 2130969180, 2130969398, 2130969399,
                2130969400, 2130969401, 2130969764, 2130969894, 2130969900, 2130969912, 2130970290};
        public static final int[] attrs_76 = new int[]{2130969766, 2130969768, 2130969769, 2130969772};
        public static final int[] attrs_77 = new int[]{2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012};
        public static final int[] attrs_78 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
                16843558, 16843559, 16843560, 16843770, 16843840, 2130969182, 2130969351, 2130969733, 2130969735,
                2130970257, 2130970259, 2130970261};
        public static final int[] attrs_79 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130969182, 2130969351, 2130969733, 2130969735, 2130970259, 2130970261,
                2130970292, 2130970293, 2130970294, 2130970295, 2130970296};
        public static final int[] attrs_80 = new int[0];
        public static final int[] attrs_81 = new int[0];
        public static final int[] attrs_82 = new int[0];
        public static final int[] attrs_83 = new int[]{2130969182, 2130969246, 2130969351, 2130969453, 2130969735, 2130969783, 2130969786,
                2130969787, 2130969788, 2130969789, 2130969976, 2130970259};
        public static final int[] attrs_84 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130969182, 2130969351, 2130969733, 2130969735, 2130970259, 2130970261,
                2130970291, 2130970292, 2130970293, 2130970294, 2130970295};
        public static final int[] attrs_85 = new int[]{2130969351, 2130969735, 2130969736, 2130969737, 2130969755, 2130969757, 2130969758,
                2130970263, 2130970264, 2130970265, 2130970285, 2130970286, 2130970287};
        public static final int[] attrs_86 = new int[]{2130969421, 2130969425, 2130969478, 2130969480, 2130969482, 2130969483, 2130969484,
                2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969599, 2130969682,
                2130969688, 2130969689, 2130969699, 2130969923, 2130969974, 2130970322};
        public static final int[] attrs_87 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
                16843702, 2130968699, 2130968700, 2130968701, 2130969044, 2130969140, 2130969141, 2130969360,
                2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511,
                2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519,
                2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527,
                2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535,
                2130969536, 2130969537, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544,
                2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969551, 2130969552, 2130969556,
                2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969572, 2130969593,
                2130969684, 2130969692, 2130969697, 2130969703};
        public static final int[] attrs_88 = new int[]{2130969739};
        public static final int[] attrs_89 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969232, 2130969237, 2130969693,
                2130969966};
        public static final int[] attrs_90 = new int[]{16842931, 16842996, 16842997, 16843137};
        public static final int[] attrs_91 = new int[]{2130969403, 2130969407};
        public static final int[] attrs_92 = new int[]{16843436, 16843437};
        public static final int[] attrs_93 = new int[]{16842996, 16842997, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
                2130969134};
        public static final int[] attrs_94 = new int[]{2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646};
        public static final int[] attrs_95 = new int[]{2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629,
                2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637,
                2130969638, 2130969639};
        public static final int[] attrs_96 = new int[]{2130968715};
        public static final int[] attrs_97 = new int[]{2130968660, 2130968661, 2130968662, 2130968663};
        public static final int[] attrs_98 = new int[]{2130969649, 2130969650, 2130969651, 2130969652, 2130969653};
        public static final int[] attrs_99 = new int[]{16843296};
        public static final int[] attrs_100 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667,
                2130968668, 2130969167, 2130969264, 2130969385, 2130969387, 2130969388, 2130969389, 2130969391,
                2130969392, 2130969880, 2130969954, 2130969957, 2130970083, 2130970085};
        public static final int[] attrs_101 = new int[]{2130969046, 2130969944, 2130969975};
        public static final int[] attrs_102 = new int[]{16843277, 2130969196, 2130969197, 2130969198, 2130969199, 2130969750, 2130969853,
                2130970323, 2130970324, 2130970325};
        public static final int[] attrs_103 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969429, 2130969438, 2130969439, 2130969446,
                2130969447, 2130969451};
        public static final int[] attrs_104 = new int[]{16843237, 2130969029, 2130969048, 2130969050, 2130969051, 2130969052, 2130969880,
                2130969954, 2130969957, 2130970071, 2130970083, 2130970085};
        public static final int[] attrs_105 = new int[]{2130969024, 2130970276};
        public static final int[] attrs_106 = new int[]{2130969024, 2130970276};
        public static final int[] attrs_107 = new int[]{2130969954, 2130969957};
        public static final int[] attrs_108 = new int[]{16843958, 16844159, 2130969598};
        public static final int[] attrs_109 = new int[]{16842804, 16844159, 2130969598};
        public static final int[] attrs_110 = new int[]{2130969089, 2130969454};
        public static final int[] attrs_111 = new int[]{2130969745, 2130970093, 2130970219};
        public static final int[] attrs_112 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] attrs_113 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968626,
                2130969144, 2130969391, 2130969392, 2130969754, 2130969961, 2130970241};
        public static final int[] attrs_114 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969805,
                2130970090};
        public static final int[] attrs_115 = new int[]{2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709};
        public static final int[] attrs_116 = new int[]{2130968629, 2130968630, 2130969246, 2130969732, 2130969734, 2130969783, 2130969844,
                2130969845, 2130969846, 2130970259};
        public static final int[] attrs_117 = new int[]{2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728,
                2130969729};
        public static final int[] attrs_118 = new int[]{2130969756, 2130969759};
        public static final int[] attrs_119 = new int[]{16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692,
                16844085, 2130968972, 2130968973, 2130969913, 2130970161, 2130970162, 2130970163, 2130970164,
                2130970165, 2130970176, 2130970177, 2130970178, 2130970179, 2130970189, 2130970190, 2130970191,
                2130970192};
        public static final int[] attrs_120 = new int[]{2130968634, 2130969181, 2130969494, 2130969710, 2130969733, 2130969969};
        public static final int[] attrs_121 = new int[]{2130969200, 2130969495};
        public static final int[] attrs_122 = new int[]{2130970134, 2130970135, 2130970136};
        public static final int[] attrs_123 = new int[]{2130969742};
        public static final int[] attrs_124 = new int[]{2130968667, 2130969264, 2130969428, 2130969433, 2130969434, 2130969437, 2130969449,
                2130969450, 2130969451, 2130969491, 2130969694};
        public static final int[] attrs_125 = new int[]{2130969363, 2130969695};
        public static final int[] attrs_126 = new int[]{16842964, 16842973, 16843039, 2130969264, 2130969363, 2130969428, 2130969430,
                2130969432, 2130969433, 2130969434, 2130969435, 2130969438, 2130969439, 2130969440, 2130969441,
                2130969442, 2130969443, 2130969444, 2130969448, 2130969451, 2130969694, 2130969954, 2130969957};
        public static final int[] attrs_127 = new int[]{2130969085, 2130970133};
        public static final int[] attrs_128 = new int[]{2130968643, 2130969243, 2130969244, 2130969245, 2130969596, 2130969678, 2130969691,
                2130969738, 2130969749, 2130969761, 2130969893, 2130969988, 2130969989, 2130969990, 2130969991,
                2130969992, 2130970245, 2130970246, 2130970247};
        public static final int[] attrs_129 = new int[]{2130969782, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832,
                2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840,
                2130969841, 2130969842, 2130969843};
        public static final int[] attrs_130 = new int[]{2130968989, 2130969075, 2130969230, 2130969231, 2130969333, 2130969683, 2130969826,
                2130969851, 2130969870};
        public static final int[] attrs_131 = new int[]{2130969564, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578,
                2130969579, 2130969591};
        public static final int[] attrs_132 = new int[]{16843126, 16843465, 2130969763};
        public static final int[] attrs_133 = new int[]{2130970068};
        public static final int[] attrs_134 = new int[]{16842972, 16843551, 2130969538, 2130969733, 2130970288};
        public static final int[] attrs_135 = new int[]{2130969086, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969911,
                2130970086, 2130970088};
        public static final int[] attrs_136 = new int[]{2130969672};
        public static final int[] attrs_137 = new int[]{2130969700, 2130970280};
        public static final int[] attrs_138 = new int[]{2130969765, 2130969771};
        public static final int[] attrs_139 = new int[]{16842948, 16842987, 16842993, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
                2130969496, 2130969879, 2130969982, 2130970060};
        public static final int[] attrs_140 = new int[]{2130969897, 2130969898, 2130969899, 2130969903, 2130969904, 2130969905};
        public static final int[] attrs_141 = new int[]{2130969677, 2130969895, 2130969896, 2130969901, 2130969902, 2130970089,
                2130970166, 2130970173, 2130970180};
        public static final int[] attrs_142 = new int[]{16843037, 2130969881, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886,
                2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892};
        public static final int[] attrs_143 = new int[]{2130968632, 2130968645, 2130969083, 2130969309, 2130969621, 2130969981};
        public static final int[] attrs_144 = new int[]{2130969419};
        public static final int[] attrs_145 = new int[]{2130968709};
        public static final int[] attrs_146 = new int[]{16842970, 16843039, 16843296, 16843364, 2130969091, 2130969135, 2130969201, 2130969355,
                2130969393, 2130969493, 2130969847, 2130969848, 2130969919, 2130969920, 2130970091, 2130970100,
                2130970289};
        public static final int[] attrs_147 = new int[]{2130969948, 2130969949, 2130969950, 2130969951, 2130969952, 2130969953};
        public static final int[] attrs_148 = new int[]{2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969168, 2130969169,
                2130969170, 2130969171, 2130969172};
        public static final int[] attrs_149 = new int[]{2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156,
                2130969157, 2130969954, 2130969957, 2130970083, 2130970085};
        public static final int[] attrs_150 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969361, 2130969362, 2130969479,
                2130969481, 2130970196, 2130970197, 2130970198, 2130970199, 2130970200, 2130970204, 2130970205,
                2130970206, 2130970210, 2130970249, 2130970250, 2130970251, 2130970253};
        public static final int[] attrs_151 = new int[]{16842986, 16842987, 2130969995, 2130969998, 2130969999, 2130970000, 2130970007,
                2130970008, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013, 2130970016, 2130970017,
                2130970018, 2130970019, 2130970020, 2130970021, 2130970023, 2130970024, 2130970025, 2130970026,
                2130970029, 2130970030, 2130970033, 2130970034, 2130970035, 2130970036, 2130970037, 2130970038,
                2130970039, 2130970040, 2130970041, 2130970042, 2130970045, 2130970046};
        public static final int[] attrs_152 = new int[]{2130969589, 2130969590};
        public static final int[] attrs_153 = new int[]{2130969978, 2130969979, 2130969980};
        public static final int[] attrs_154 = new int[]{16843039, 2130968614, 2130968631, 2130968664, 2130968667, 2130968668, 2130969264,
                2130969679};
        public static final int[] attrs_155 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969799};
        public static final int[] attrs_156 = new int[]{16842960, 2130969142};
        public static final int[] attrs_157 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] attrs_158 = new int[]{16843161};
        public static final int[] attrs_159 = new int[]{2130969202};
        public static final int[] attrs_160 = new int[]{2130969418, 2130969762, 2130969947, 2130970084};
        public static final int[] attrs_161 = new int[]{2130968640, 2130969773, 2130969849, 2130969993, 2130970211, 2130970326};
        public static final int[] attrs_162 = new int[]{2130968717};
        public static final int[] attrs_163 = new int[]{2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462,
                2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470,
                2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477};
        public static final int[] attrs_164 = new int[]{16843044, 16843045, 16843074, 2130969970, 2130969987, 2130970102, 2130970103,
                2130970105, 2130970201, 2130970202, 2130970203, 2130970248, 2130970255, 2130970256};
        public static final int[] attrs_165 = new int[]{2130970276};
        public static final int[] attrs_166 = new int[]{16842754, 16842994, 16843087};
        public static final int[] attrs_167 = new int[]{2130970106, 2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112,
                2130970113, 2130970114, 2130970115, 2130970116, 2130970117, 2130970118, 2130970119, 2130970120,
                2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970126, 2130970127, 2130970128,
                2130970130, 2130970131, 2130970132};
        public static final int[] attrs_168 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130969335, 2130969344, 2130970138, 2130970174};
        public static final int[] attrs_169 = new int[]{16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108,
                16843692, 2130968972, 2130968973, 2130970170, 2130970176, 2130970177};
        public static final int[] attrs_170 = new int[]{2130970171};
        public static final int[] attrs_171 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968994, 2130968995, 2130968996,
                2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004,
                2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969268, 2130969269,
                2130969270, 2130969271, 2130969272, 2130969273, 2130969277, 2130969278, 2130969279, 2130969280,
                2130969281, 2130969282, 2130969283, 2130969286, 2130969365, 2130969366, 2130969367, 2130969368,
                2130969374, 2130969376, 2130969378, 2130969379, 2130969777, 2130969778, 2130969779, 2130969780,
                2130969781, 2130969792, 2130969793, 2130969794, 2130969802, 2130969803, 2130969804, 2130969954,
                2130969957, 2130970063, 2130970064, 2130970065, 2130970066, 2130970067, 2130970097, 2130970098,
                2130970099};
        public static final int[] attrs_172 = new int[]{16842804, 2130969274, 2130969275};
        public static final int[] attrs_173 = new int[]{2130968716, 2130969420, 2130970082, 2130970086, 2130970087, 2130970182, 2130970188,
                2130970212, 2130970310};
        public static final int[] attrs_174 = new int[]{16842927, 16843072, 2130969019, 2130969100, 2130969101, 2130969145, 2130969146,
                2130969147, 2130969148, 2130969149, 2130969150, 2130969619, 2130969620, 2130969680, 2130969694,
                2130969743, 2130969744, 2130969799, 2130970092, 2130970094, 2130970095, 2130970218, 2130970222,
                2130970223, 2130970224, 2130970225, 2130970226, 2130970227, 2130970228, 2130970229};
        public static final int[] attrs_175 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968667};
        public static final int[] attrs_176 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130970257};
        public static final int[] attrs_177 = new int[]{16842960, 2130968651, 2130969138, 2130969139, 2130969260, 2130969495,
                2130969730, 2130969783, 2130970061, 2130970258, 2130970260};
        public static final int[] attrs_178 = new int[]{2130970022, 2130970027, 2130970031, 2130970032, 2130970043, 2130970047};
        public static final int[] attrs_179 = new int[]{2130969142, 2130969875, 2130969876, 2130969877, 2130969878};
        public static final int[] attrs_180 = new int[]{16842752, 16842970, 2130969767, 2130969770, 2130970193};
        public static final int[] attrs_181 = new int[]{16842964, 2130968667, 2130968668};
        public static final int[] attrs_182 = new int[]{16842948};
        public static final int[] attrs_183 = new int[]{16842960, 16842994, 16842995};
        public static final int[] attrs_184 = new int[]{16842960, 2130968576, 2130968577, 2130969084, 2130969260, 2130969395,
                2130969396, 2130969730, 2130969735, 2130969760, 2130969783, 2130969946, 2130970258, 2130970274,
                2130970284};
        public static final int[] attrs_185 = new int[]{2130968654, 2130968655, 2130968656, 2130968657};
        public static final int[] attrs_186 = new int[]{2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728,
                2130968729, 2130968730, 2130968731, 2130968732, 2130968736, 2130968737, 2130968738, 2130968739,
                2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968748,
                2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756,
                2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781,
                2130968782, 2130968783, 2130968784, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793,
                2130968794, 2130968795, 2130968796, 2130968797, 2130968799, 2130968800, 2130968818, 2130968819,
                2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968840,
                2130968841, 2130968842, 2130968843, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851,
                2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968859, 2130968860,
                2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869,
                2130968870, 2130968871, 2130968872, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878,
                2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968887, 2130968888, 2130968889,
                2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897,
                2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908,
                2130968909, 2130968910, 2130968911, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918,
                2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968929, 2130968930,
                2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968939,
                2130968940, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949,
                2130968950, 2130968951, 2130968952, 2130968953, 2130968956, 2130968957, 2130968958, 2130968959,
                2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966};
        public static final int[] attrs_187 = new int[]{2130968734, 2130968899};
        public static final int[] attrs_188 = new int[]{2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832};
        public static final int[] attrs_189 = new int[]{2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838};
        public static final int[] attrs_190 = new int[]{2130968845, 2130968968};
        public static final int[] attrs_191 = new int[]{2130968721, 2130968735, 2130968773, 2130968787, 2130968788, 2130968798, 2130968846,
                2130968861, 2130968886, 2130968900, 2130968913, 2130968927, 2130968928, 2130968938, 2130968942,
                2130968955};
        public static final int[] attrs_192 = new int[]{2130968731, 2130968732, 2130968745, 2130968746, 2130968783, 2130968784, 2130968799,
                2130968800, 2130968856, 2130968857, 2130968871, 2130968872, 2130968896, 2130968897, 2130968910,
                2130968911, 2130968923, 2130968924, 2130968939, 2130968940, 2130968952, 2130968953, 2130968965,
                2130968966};
        public static final int[] attrs_193 = new int[]{2130968720, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762,
                2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770,
                2130968771, 2130968772, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807,
                2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815,
                2130968816, 2130968839};
        public static final int[] attrs_194 = new int[]{2130968817, 2130968844};
        public static final int[] attrs_195 = new int[]{2130968975, 2130968983, 2130969247, 2130969427};
        public static final int[] attrs_196 = new int[]{2130969137};
        public static final int[] attrs_197 = new int[]{2130970074, 2130970075, 2130970076};
        public static final int[] attrs_198 = new int[]{2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308, 2130970309};
        public static final int[] attrs_199 = new int[]{2130968718, 2130968719, 2130968733, 2130968747, 2130968785, 2130968786, 2130968801,
                2130968858, 2130968873, 2130968884, 2130968885, 2130968898, 2130968912, 2130968925, 2130968926,
                2130968941, 2130968954, 2130968967};
        public static final int[] attrs_200 = new int[]{2130969128, 2130969208, 2130969356, 2130969384, 2130969394, 2130969647, 2130969701,
                2130970267, 2130970268, 2130970281, 2130970301, 2130970302};
        public static final int[] attrs_201 = new int[]{2130970327, 2130970328, 2130970330, 2130970333};
        public static final int[] attrs_202 = new int[]{2130970329, 2130970331, 2130970334, 2130970335};
        public static final int[] attrs_203 = new int[]{2130970332};
        private styleable() {}
    }
    public static final class xml {
        private xml() {}
    }
}
