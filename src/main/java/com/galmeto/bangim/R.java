package com.galmeto.bangim;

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

        public static final int array0 = 2130903069;
    }

    public static final class attr {
        private attr() {}
    }

    public static final class bool {
        private bool() {}
    }

    public static final class color {
        private color() {}

        public static final int color0 = 2131099708;
        public static final int color1 = 2131101237;
        public static final int color2 = 2131100702;
        public static final int color3 = 2131101461;
        public static final int color4 = 2131101179;
        public static final int color5 = 2131100956;
        public static final int color6 = 2131100494;
        public static final int color7 = 2131100356;
        public static final int color8 = 2131100557;
        public static final int color9 = 2131100681;
        public static final int color10 = 2131101048;
        public static final int color11 = 2131101132;
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}

        public static final int drawable0 = 2131235591;
        public static final int drawable1 = 2131231014;
        public static final int drawable2 = 2131233582;
        public static final int drawable3 = 2131233585;
        public static final int drawable4 = 2131231538;
        public static final int drawable5 = 2131234530;
        public static final int drawable6 = 2131235449;
        public static final int drawable7 = 2131234532;
        public static final int drawable8 = 2131233584;
        public static final int drawable9 = 2131234827;
        public static final int drawable10 = 2131233587;
        public static final int drawable11 = 2131233588;
        public static final int drawable12 = 2131233586;
        public static final int drawable13 = 2131234516;
        public static final int drawable14 = 2131233583;
        public static final int drawable15 = 2131234519;
        public static final int drawable16 = 2131233439;
        public static final int drawable17 = 2131235445;
        public static final int drawable18 = 2131233589;
        public static final int drawable19 = 2131235980;
        public static final int drawable20 = 2131231798;
        public static final int drawable21 = 2131231529;
        public static final int drawable22 = 2131233590;
        public static final int drawable23 = 2131231515;
        public static final int drawable24 = 2131234828;
        public static final int drawable25 = 2131235155;
        public static final int drawable26 = 2131231533;
        public static final int drawable27 = 2131235265;
        public static final int drawable28 = 2131231536;
        public static final int drawable29 = 2131233591;
        public static final int drawable30 = 2131233401;
        public static final int drawable31 = 2131233429;
    }

    public static final class id {
        private id() {}

        public static final int id0 = 2131301557;
        public static final int id1 = 2131302723;
        public static final int id2 = 2131299138;
        public static final int id3 = 2131298479;
        public static final int id4 = 2131299962;
        public static final int id5 = 2131303132;
        public static final int id6 = 2131297602;
        public static final int id7 = 2131298950;
        public static final int id8 = 2131298761;
        public static final int id9 = 2131302077;
        public static final int id10 = 2131298483;
        public static final int id11 = 2131298466;
        public static final int id12 = 2131298461;
        public static final int id13 = 2131296360;
        public static final int id14 = 2131301716;
        public static final int id15 = 2131299638;
        public static final int id16 = 2131300791;
        public static final int id17 = 2131298993;
        public static final int id18 = 2131300546;
        public static final int id19 = 2131298779;
        public static final int id20 = 2131302104;
        public static final int id21 = 2131298794;
        public static final int id22 = 2131299370;
        public static final int id23 = 2131303503;
        public static final int id24 = 2131296872;
        public static final int id25 = 2131299369;
        public static final int id26 = 2131303835;
        public static final int id27 = 2131297276;
        public static final int id28 = 2131296697;
        public static final int id29 = 2131301363;
        public static final int id30 = 2131302749;
        public static final int id31 = 2131298440;
        public static final int id32 = 2131303761;
        public static final int id33 = 2131300800;
        public static final int id34 = 2131299372;
        public static final int id35 = 2131297373;
        public static final int id36 = 2131303685;
        public static final int id37 = 2131298772;
        public static final int id38 = 2131297978;
        public static final int id39 = 2131304438;
        public static final int id40 = 2131304235;
        public static final int id41 = 2131297576;
        public static final int id42 = 2131298781;
        public static final int id43 = 2131297374;
        public static final int id44 = 2131298482;
        public static final int id45 = 2131297144;
        public static final int id46 = 2131297376;
        public static final int id47 = 2131299447;
        public static final int id48 = 2131300796;
        public static final int id49 = 2131298839;
        public static final int id50 = 2131297325;
        public static final int id51 = 2131297709;
        public static final int id52 = 2131298952;
        public static final int id53 = 2131297326;
        public static final int id54 = 2131298770;
        public static final int id55 = 2131299958;
        public static final int id56 = 2131299834;
        public static final int id57 = 2131301365;
        public static final int id58 = 2131297324;
        public static final int id59 = 2131298462;
        public static final int id60 = 2131299365;
        public static final int id61 = 2131299139;
        public static final int id62 = 2131301950;
        public static final int id63 = 2131297369;
        public static final int id64 = 2131300797;
        public static final int id65 = 2131299703;
        public static final int id66 = 2131303318;
        public static final int id67 = 2131303595;
        public static final int id68 = 2131302321;
        public static final int id69 = 2131297979;
        public static final int id70 = 2131303756;
        public static final int id71 = 2131299827;
        public static final int id72 = 2131299954;
        public static final int id73 = 2131301710;
        public static final int id74 = 2131297015;
        public static final int id75 = 2131299367;
        public static final int id76 = 2131300745;
        public static final int id77 = 2131298771;
        public static final int id78 = 2131299373;
        public static final int id79 = 2131299910;
        public static final int id80 = 2131297370;
        public static final int id81 = 2131298031;
        public static final int id82 = 2131298774;
        public static final int id83 = 2131299704;
        public static final int id84 = 2131299371;
        public static final int id85 = 2131299368;
        public static final int id86 = 2131301368;
        public static final int id87 = 2131303773;
        public static final int id88 = 2131300793;
        public static final int id89 = 2131299374;
        public static final int id90 = 2131299285;
        public static final int id91 = 2131301374;
        public static final int id92 = 2131298636;
        public static final int id93 = 2131298455;
        public static final int id94 = 2131298836;
        public static final int id95 = 2131302919;
        public static final int id96 = 2131300248;
        public static final int id97 = 2131296772;
        public static final int id98 = 2131299826;
        public static final int id99 = 2131302778;
        public static final int id100 = 2131298837;
        public static final int id101 = 2131300799;
        public static final int id102 = 2131298951;
        public static final int id103 = 2131298954;
        public static final int id104 = 2131302042;
        public static final int id105 = 2131297967;
        public static final int id106 = 2131304304;
        public static final int id107 = 2131300221;
        public static final int id108 = 2131297544;
        public static final int id109 = 2131302322;
        public static final int id110 = 2131301370;
        public static final int id111 = 2131298450;
        public static final int id112 = 2131298953;
        public static final int id113 = 2131298032;
        public static final int id114 = 2131299181;
        public static final int id115 = 2131298431;
        public static final int id116 = 2131297327;
        public static final int id117 = 2131297708;
        public static final int id118 = 2131299811;
        public static final int id119 = 2131296699;
        public static final int id120 = 2131296689;
        public static final int id121 = 2131297330;
        public static final int id122 = 2131302238;
        public static final int id123 = 2131300925;
        public static final int id124 = 2131297962;
        public static final int id125 = 2131300761;
        public static final int id126 = 2131296576;
        public static final int id127 = 2131297377;
        public static final int id128 = 2131298773;
        public static final int id129 = 2131299366;
        public static final int id130 = 2131303702;
        public static final int id131 = 2131298769;
        public static final int id132 = 2131298464;
        public static final int id133 = 2131297378;
        public static final int id134 = 2131296695;
        public static final int id135 = 2131303457;
        public static final int id136 = 2131297527;
        public static final int id137 = 2131301366;
        public static final int id138 = 2131302765;
        public static final int id139 = 2131296696;
        public static final int id140 = 2131297361;
        public static final int id141 = 2131300125;
        public static final int id142 = 2131298481;
        public static final int id143 = 2131301024;
        public static final int id144 = 2131296727;
        public static final int id145 = 2131298843;
        public static final int id146 = 2131303421;
        public static final int id147 = 2131303686;
        public static final int id148 = 2131296770;
        public static final int id149 = 2131298946;
        public static final int id150 = 2131298947;
        public static final int id151 = 2131299274;
        public static final int id152 = 2131299837;
        public static final int id153 = 2131299279;
        public static final int id154 = 2131302755;
        public static final int id155 = 2131302048;
        public static final int id156 = 2131298949;
        public static final int id157 = 2131303687;
        public static final int id158 = 2131298465;
        public static final int id159 = 2131299960;
        public static final int id160 = 2131302560;
        public static final int id161 = 2131300801;
    }

    public static final class integer {
        private integer() {}
    }

    public static final class interpolator {
        private interpolator() {}
    }

    public static final class layout {
        private layout() {}

        public static final int layout0 = 2131494086;
        public static final int layout1 = 2131492973;
        public static final int layout2 = 2131493235;
        public static final int layout3 = 2131493238;
        public static final int layout4 = 2131493227;
        public static final int layout5 = 2131493637;
        public static final int layout6 = 2131494079;
        public static final int layout7 = 2131493638;
        public static final int layout8 = 2131493237;
        public static final int layout9 = 2131493640;
        public static final int layout10 = 2131493240;
        public static final int layout11 = 2131493241;
        public static final int layout12 = 2131493239;
        public static final int layout13 = 2131493632;
        public static final int layout14 = 2131493236;
        public static final int layout15 = 2131493636;
        public static final int layout16 = 2131493233;
        public static final int layout17 = 2131493705;
        public static final int layout18 = 2131493243;
        public static final int layout19 = 2131493228;
        public static final int layout20 = 2131493224;
        public static final int layout21 = 2131493244;
        public static final int layout22 = 2131493223;
        public static final int layout23 = 2131493641;
        public static final int layout24 = 2131493642;
        public static final int layout25 = 2131493225;
        public static final int layout26 = 2131493643;
        public static final int layout27 = 2131493226;
        public static final int layout28 = 2131493448;
        public static final int layout29 = 2131493230;
        public static final int layout30 = 2131493232;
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
        private string() {}

        public static final int string0 = 2131826175;
        public static final int string1 = 2131823835;
        public static final int string2 = 2131823788;
        public static final int string3 = 2131824946;
        public static final int string4 = 2131823849;
        public static final int string5 = 2131823842;
        public static final int string6 = 2131823833;
        public static final int string7 = 2131823825;
        public static final int string8 = 2131820818;
        public static final int string9 = 2131825703;
        public static final int string10 = 2131824323;
        public static final int string11 = 2131824912;
        public static final int string12 = 2131828970;
        public static final int string13 = 2131822264;
        public static final int string14 = 2131828969;
        public static final int string15 = 2131822312;
        public static final int string16 = 2131821596;
        public static final int string17 = 2131823821;
        public static final int string18 = 2131828985;
        public static final int string19 = 2131823331;
        public static final int string20 = 2131823855;
        public static final int string21 = 2131823811;
        public static final int string22 = 2131823787;
        public static final int string23 = 2131824910;
        public static final int string24 = 2131823332;
        public static final int string25 = 2131823841;
        public static final int string26 = 2131822290;
        public static final int string27 = 2131823333;
        public static final int string28 = 2131824938;
        public static final int string29 = 2131823018;
        public static final int string30 = 2131823796;
        public static final int string31 = 2131825103;
        public static final int string32 = 2131823081;
        public static final int string33 = 2131823851;
        public static final int string34 = 2131823001;
        public static final int string35 = 2131823829;
        public static final int string36 = 2131827840;
        public static final int string37 = 2131826176;
        public static final int string38 = 2131823329;
        public static final int string39 = 2131823814;
        public static final int string40 = 2131822289;
        public static final int string41 = 2131827842;
        public static final int string42 = 2131823852;
        public static final int string43 = 2131823330;
        public static final int string44 = 2131823816;
        public static final int string45 = 2131824198;
        public static final int string46 = 2131828982;
        public static final int string47 = 2131827843;
        public static final int string48 = 2131827671;
        public static final int string49 = 2131823844;
        public static final int string50 = 2131823824;
        public static final int string51 = 2131824923;
        public static final int string52 = 2131822254;
        public static final int string53 = 2131824928;
        public static final int string54 = 2131824947;
        public static final int string55 = 2131825223;
        public static final int string56 = 2131823808;
        public static final int string57 = 2131823783;
        public static final int string58 = 2131823822;
        public static final int string59 = 2131825142;
        public static final int string60 = 2131823817;
        public static final int string61 = 2131826900;
        public static final int string62 = 2131823820;
        public static final int string63 = 2131823286;
        public static final int string64 = 2131823795;
        public static final int string65 = 2131822086;
        public static final int string66 = 2131821534;
        public static final int string67 = 2131823303;
        public static final int string68 = 2131823797;
        public static final int string69 = 2131821533;
        public static final int string70 = 2131823561;
        public static final int string71 = 2131824022;
        public static final int string72 = 2131827841;
        public static final int string73 = 2131823850;
        public static final int string74 = 2131823830;
        public static final int string75 = 2131823703;
        public static final int string76 = 2131821535;
        public static final int string77 = 2131823709;
        public static final int string78 = 2131821536;
        public static final int string79 = 2131823328;
        public static final int string80 = 2131823839;
        public static final int string81 = 2131822122;
        public static final int string82 = 2131824941;
        public static final int string83 = 2131822131;
        public static final int string84 = 2131824942;
        public static final int string85 = 2131824943;
        public static final int string86 = 2131827126;
        public static final int string87 = 2131827368;
        public static final int string88 = 2131824944;
        public static final int string89 = 2131823832;
    }

    public static final class style {
        private style() {}

        public static final int style0 = 2131886330;
        public static final int style1 = 2131886582;
        public static final int style2 = 2131886345;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] styleable0 = {2130968658, 2130968665, 2130968666, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969189, 2130969229, 2130969232, 2130969264, 2130969364, 2130969371, 2130969380, 2130969381, 2130969385, 2130969404, 2130969436, 2130969619, 2130969746, 2130969799, 2130969824, 2130969825, 2130970092, 2130970096, 2130970218, 2130970230};
        public static final int[] styleable1 = {16842931};
        public static final int[] styleable2 = {16843071};
        public static final int[] styleable3 = {};
        public static final int[] styleable4 = {2130968658, 2130968665, 2130969098, 2130969364, 2130970096, 2130970230};
        public static final int[] styleable5 = {2130969284, 2130969416};
        public static final int[] styleable6 = {16842996, 16842997, 2130968975, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968984, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969225, 2130969226, 2130969227, 2130969357, 2130969358, 2130969359, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969819, 2130969820, 2130969821, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969939, 2130969940, 2130969941};
        public static final int[] styleable7 = {16842996, 16842997, 2130968975, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968984, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969225, 2130969226, 2130969227, 2130969357, 2130969358, 2130969359, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969819, 2130969820, 2130969821, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969939, 2130969940, 2130969941};
        public static final int[] styleable8 = {16842996, 16842997, 2130968975, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968984, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969225, 2130969226, 2130969227, 2130969357, 2130969358, 2130969359, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969819, 2130969820, 2130969821, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969939, 2130969940, 2130969941};
        public static final int[] styleable9 = {16842904, 16842996, 16842997, 2130968971, 2130968975, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968984, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969346, 2130969357, 2130969358, 2130969359, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818, 2130969819, 2130969820, 2130969821, 2130969822, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969943, 2130970184, 2130970185, 2130970186, 2130970187};
        public static final int[] styleable10 = {16842994, 2130969020, 2130969021, 2130969606, 2130969607, 2130969741, 2130969971, 2130969973};
        public static final int[] styleable11 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] styleable12 = {16842960, 16843161};
        public static final int[] styleable13 = {16843161, 16843849, 16843850, 16843851};
        public static final int[] styleable14 = {16842964, 16843919, 16844096, 2130969264, 2130969285, 2130969594, 2130969595, 2130970078};
        public static final int[] styleable15 = {2130970069, 2130970070, 2130970072, 2130970073};
        public static final int[] styleable16 = {2130969587, 2130969588};
        public static final int[] styleable17 = {16843033, 2130969994, 2130970213, 2130970214};
        public static final int[] styleable18 = {16843074, 2130970207, 2130970208, 2130970209};
        public static final int[] styleable19 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        public static final int[] styleable20 = {16842804, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130969248, 2130969249, 2130969250, 2130969251, 2130969253, 2130969254, 2130969255, 2130969256, 2130969310, 2130969335, 2130969344, 2130969492, 2130969598, 2130970138, 2130970174};
        public static final int[] styleable21 = {16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968616, 2130968618, 2130968619, 2130968620, 2130968621, 2130968644, 2130968985, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969022, 2130969023, 2130969045, 2130969054, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969120, 2130969121, 2130969127, 2130969160, 2130969209, 2130969210, 2130969211, 2130969236, 2130969238, 2130969258, 2130969259, 2130969261, 2130969262, 2130969263, 2130969380, 2130969397, 2130969602, 2130969603, 2130969604, 2130969605, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969774, 2130969775, 2130969776, 2130969798, 2130969800, 2130969850, 2130969854, 2130969855, 2130969856, 2130969921, 2130969922, 2130969924, 2130969925, 2130969985, 2130969986, 2130970104, 2130970149, 2130970151, 2130970152, 2130970153, 2130970155, 2130970156, 2130970157, 2130970158, 2130970167, 2130970168, 2130970236, 2130970237, 2130970238, 2130970239, 2130970283, 2130970312, 2130970313, 2130970314, 2130970315, 2130970316, 2130970317, 2130970318, 2130970319, 2130970320, 2130970321};
        public static final int[] styleable22 = {2130968659, 2130968671, 2130968673, 2130969382, 2130969681, 2130969753, 2130970282};
        public static final int[] styleable23 = {2130969996, 2130969997, 2130970044};
        public static final int[] styleable24 = {2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130969204, 2130969402, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969426, 2130969918, 2130970231, 2130970232, 2130970233, 2130970234};
        public static final int[] styleable25 = {16843065, 2130969369, 2130969405, 2130969698, 2130969960, 2130969962, 2130970249, 2130970252, 2130970254};
        public static final int[] styleable26 = {2130969995, 2130970014, 2130970045};
        public static final int[] styleable27 = {2130968667, 2130969264, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969372, 2130969766, 2130969768, 2130969769};
        public static final int[] styleable28 = {2130969431};
        public static final int[] styleable29 = {16843039, 16843840, 2130968667, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968710, 2130968711, 2130968712, 2130969354, 2130969766, 2130969768, 2130969769, 2130969772, 2130969954, 2130969957};
        public static final int[] styleable30 = {2130968624};
        public static final int[] styleable31 = {16843071, 16843072, 2130969026, 2130969027, 2130969028, 2130969030, 2130969031, 2130969032, 2130969151, 2130969152, 2130969154, 2130969155, 2130969157};
        public static final int[] styleable32 = {2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043};
        public static final int[] styleable33 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130969048, 2130969049, 2130969052, 2130969053, 2130969055, 2130969056, 2130969057, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969070, 2130969071, 2130969072, 2130969074, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969276, 2130969370, 2130969386, 2130969390, 2130969880, 2130969954, 2130969957, 2130969968, 2130970169, 2130970181};
        public static final int[] styleable34 = {2130969047, 2130969066, 2130969067, 2130969068, 2130969944, 2130969974, 2130969975};
        public static final int[] styleable35 = {2130968628, 2130968632, 2130968635, 2130968637, 2130968713, 2130968714, 2130969241, 2130969242, 2130969348, 2130969349, 2130969373, 2130969375, 2130969377, 2130969597, 2130969690, 2130969801, 2130970062, 2130970101, 2130970175, 2130970269, 2130970270, 2130970271, 2130970277, 2130970278, 2130970279};
        public static final int[] styleable36 = {2130969406, 2130969408, 2130969409};
        public static final int[] styleable37 = {2130969995, 2130969997, 2130970001, 2130970002, 2130970003, 2130970004, 2130970005, 2130970006, 2130970028, 2130970045, 2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970054, 2130970057};
        public static final int[] styleable38 = {2130969995, 2130969997, 2130970001, 2130970002, 2130970003, 2130970004, 2130970005, 2130970006, 2130970015, 2130970028, 2130970045, 2130970048, 2130970049, 2130970050, 2130970052, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970059};
        public static final int[] styleable39 = {2130969087, 2130969090};
        public static final int[] styleable40 = {2130969088, 2130969672, 2130969945};
        public static final int[] styleable41 = {2130969103, 2130969104, 2130969158, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969296, 2130969347, 2130969688, 2130969915, 2130969917, 2130970079, 2130970218, 2130970220, 2130970221, 2130970235};
        public static final int[] styleable42 = {2130969502, 2130969503};
        public static final int[] styleable43 = {16843173, 16843551, 2130968625};
        public static final int[] styleable44 = {16843015, 2130969018, 2130969024, 2130969025};
        public static final int[] styleable45 = {2130968617, 2130968642, 2130969212, 2130969424, 2130970081};
        public static final int[] styleable46 = {2130969497, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969586};
        public static final int[] styleable47 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968630, 2130968699, 2130968700, 2130968701, 2130969044, 2130969140, 2130969141, 2130969246, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969360, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969551, 2130969552, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969572, 2130969593, 2130969733, 2130969734, 2130969783, 2130969791, 2130969796, 2130969844, 2130969845, 2130969846, 2130970257, 2130970259, 2130970261, 2130970288};
        public static final int[] styleable48 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968699, 2130968700, 2130968701, 2130969044, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969137, 2130969140, 2130969141, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969360, 2130969494, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969551, 2130969552, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969572, 2130969584, 2130969593};
        public static final int[] styleable49 = {2130969866, 2130969867, 2130969868, 2130969869};
        public static final int[] styleable50 = {2130969143, 2130969795};
        public static final int[] styleable51 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968630, 2130968699, 2130968700, 2130968701, 2130969044, 2130969140, 2130969246, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969360, 2130969504, 2130969505, 2130969506, 2130969510, 2130969514, 2130969515, 2130969516, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969533, 2130969538, 2130969539, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969551, 2130969552, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969572, 2130969593, 2130969733, 2130969734, 2130969735, 2130969783, 2130969791, 2130969796, 2130969844, 2130969845, 2130969846, 2130970257, 2130970259, 2130970261, 2130970288};
        public static final int[] styleable52 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968630, 2130968699, 2130968700, 2130968701, 2130969044, 2130969136, 2130969140, 2130969141, 2130969207, 2130969246, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969360, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969546, 2130969547, 2130969548, 2130969549, 2130969551, 2130969552, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969572, 2130969593, 2130969733, 2130969734, 2130969783, 2130969791, 2130969796, 2130969846, 2130970259, 2130970261};
        public static final int[] styleable53 = {2130969455, 2130970077};
        public static final int[] styleable54 = {16842931, 2130969499, 2130969500, 2130969501, 2130969550, 2130969565, 2130969571};
        public static final int[] styleable55 = {2130968641, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969190, 2130969191, 2130969192, 2130969696};
        public static final int[] styleable56 = {2130969173, 2130969364, 2130969648, 2130969752, 2130969942, 2130970311};
        public static final int[] styleable57 = {2130969193, 2130969194, 2130969195, 2130969239, 2130969240};
        public static final int[] styleable58 = {2130969751, 2130969934};
        public static final int[] styleable59 = {2130968638, 2130968639, 2130968698, 2130969106, 2130969252, 2130969353, 2130969984, 2130970195};
        public static final int[] styleable60 = {2130969102, 2130969264, 2130969294, 2130969370, 2130969968, 2130969972};
        public static final int[] styleable61 = {2130968702, 2130968703};
        public static final int[] styleable62 = {2130968622, 2130968623, 2130969233, 2130969234, 2130969235, 2130969311, 2130969312, 2130969452, 2130969687, 2130969963, 2130969964, 2130969965};
        public static final int[] styleable63 = {2130969498, 2130969553, 2130969554, 2130969555, 2130969580, 2130969581, 2130969582, 2130969583, 2130969585, 2130969592};
        public static final int[] styleable64 = {16842766, 2130968667, 2130968668, 2130968974, 2130969264, 2130969276, 2130969302, 2130969303, 2130969370, 2130969383, 2130969685, 2130969806, 2130969880, 2130969954, 2130969957, 2130969968, 2130970275};
        public static final int[] styleable65 = {2130968702};
        public static final int[] styleable66 = {2130969445, 2130969600};
        public static final int[] styleable67 = {2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342};
        public static final int[] styleable68 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969334, 2130969343, 2130969344, 2130969345, 2130970266};
        public static final int[] styleable69 = {16843017, 16843264, 2130969350};
        public static final int[] styleable70 = {16842755, 16842960, 16842961};
        public static final int[] styleable71 = {16842755, 16842961};
        public static final int[] styleable72 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] styleable73 = {16843173, 16844052};
        public static final int[] styleable74 = {2130969617, 2130969618, 2130969872, 2130969873, 2130969874};
        public static final int[] styleable75 = {2130968627, 2130968969, 2130969005, 2130969159, 2130969180, 2130969398, 2130969399, 2130969400, 2130969401, 2130969764, 2130969894, 2130969900, 2130969912, 2130970290};
        public static final int[] styleable76 = {2130969766, 2130969768, 2130969769, 2130969772};
        public static final int[] styleable77 = {2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012};
        public static final int[] styleable78 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969182, 2130969351, 2130969733, 2130969735, 2130970257, 2130970259, 2130970261};
        public static final int[] styleable79 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969182, 2130969351, 2130969733, 2130969735, 2130970259, 2130970261, 2130970292, 2130970293, 2130970294, 2130970295, 2130970296};
        public static final int[] styleable80 = {};
        public static final int[] styleable81 = {};
        public static final int[] styleable82 = {};
        public static final int[] styleable83 = {2130969182, 2130969246, 2130969351, 2130969453, 2130969735, 2130969783, 2130969786, 2130969787, 2130969788, 2130969789, 2130969976, 2130970259};
        public static final int[] styleable84 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969182, 2130969351, 2130969733, 2130969735, 2130970259, 2130970261, 2130970291, 2130970292, 2130970293, 2130970294, 2130970295};
        public static final int[] styleable85 = {2130969351, 2130969735, 2130969736, 2130969737, 2130969755, 2130969757, 2130969758, 2130970263, 2130970264, 2130970265, 2130970285, 2130970286, 2130970287};
        public static final int[] styleable86 = {2130969421, 2130969425, 2130969478, 2130969480, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969599, 2130969682, 2130969688, 2130969689, 2130969699, 2130969923, 2130969974, 2130970322};
        public static final int[] styleable87 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968699, 2130968700, 2130968701, 2130969044, 2130969140, 2130969141, 2130969360, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969551, 2130969552, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969572, 2130969593, 2130969684, 2130969692, 2130969697, 2130969703};
        public static final int[] styleable88 = {2130969739};
        public static final int[] styleable89 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969232, 2130969237, 2130969693, 2130969966};
        public static final int[] styleable90 = {16842931, 16842996, 16842997, 16843137};
        public static final int[] styleable91 = {2130969403, 2130969407};
        public static final int[] styleable92 = {16843436, 16843437};
        public static final int[] styleable93 = {16842996, 16842997, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134};
        public static final int[] styleable94 = {2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646};
        public static final int[] styleable95 = {2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639};
        public static final int[] styleable96 = {2130968715};
        public static final int[] styleable97 = {2130968660, 2130968661, 2130968662, 2130968663};
        public static final int[] styleable98 = {2130969649, 2130969650, 2130969651, 2130969652, 2130969653};
        public static final int[] styleable99 = {16843296};
        public static final int[] styleable100 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667, 2130968668, 2130969167, 2130969264, 2130969385, 2130969387, 2130969388, 2130969389, 2130969391, 2130969392, 2130969880, 2130969954, 2130969957, 2130970083, 2130970085};
        public static final int[] styleable101 = {2130969046, 2130969944, 2130969975};
        public static final int[] styleable102 = {16843277, 2130969196, 2130969197, 2130969198, 2130969199, 2130969750, 2130969853, 2130970323, 2130970324, 2130970325};
        public static final int[] styleable103 = {16843191, 16843192, 16843193, 16843194, 2130969429, 2130969438, 2130969439, 2130969446, 2130969447, 2130969451};
        public static final int[] styleable104 = {16843237, 2130969029, 2130969048, 2130969050, 2130969051, 2130969052, 2130969880, 2130969954, 2130969957, 2130970071, 2130970083, 2130970085};
        public static final int[] styleable105 = {2130969024, 2130970276};
        public static final int[] styleable106 = {2130969024, 2130970276};
        public static final int[] styleable107 = {2130969954, 2130969957};
        public static final int[] styleable108 = {16843958, 16844159, 2130969598};
        public static final int[] styleable109 = {16842804, 16844159, 2130969598};
        public static final int[] styleable110 = {2130969089, 2130969454};
        public static final int[] styleable111 = {2130969745, 2130970093, 2130970219};
        public static final int[] styleable112 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        public static final int[] styleable113 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968626, 2130969144, 2130969391, 2130969392, 2130969754, 2130969961, 2130970241};
        public static final int[] styleable114 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969805, 2130970090};
        public static final int[] styleable115 = {2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709};
        public static final int[] styleable116 = {2130968629, 2130968630, 2130969246, 2130969732, 2130969734, 2130969783, 2130969844, 2130969845, 2130969846, 2130970259};
        public static final int[] styleable117 = {2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729};
        public static final int[] styleable118 = {2130969756, 2130969759};
        public static final int[] styleable119 = {16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692, 16844085, 2130968972, 2130968973, 2130969913, 2130970161, 2130970162, 2130970163, 2130970164, 2130970165, 2130970176, 2130970177, 2130970178, 2130970179, 2130970189, 2130970190, 2130970191, 2130970192};
        public static final int[] styleable120 = {2130968634, 2130969181, 2130969494, 2130969710, 2130969733, 2130969969};
        public static final int[] styleable121 = {2130969200, 2130969495};
        public static final int[] styleable122 = {2130970134, 2130970135, 2130970136};
        public static final int[] styleable123 = {2130969742};
        public static final int[] styleable124 = {2130968667, 2130969264, 2130969428, 2130969433, 2130969434, 2130969437, 2130969449, 2130969450, 2130969451, 2130969491, 2130969694};
        public static final int[] styleable125 = {2130969363, 2130969695};
        public static final int[] styleable126 = {16842964, 16842973, 16843039, 2130969264, 2130969363, 2130969428, 2130969430, 2130969432, 2130969433, 2130969434, 2130969435, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969448, 2130969451, 2130969694, 2130969954, 2130969957};
        public static final int[] styleable127 = {2130969085, 2130970133};
        public static final int[] styleable128 = {2130968643, 2130969243, 2130969244, 2130969245, 2130969596, 2130969678, 2130969691, 2130969738, 2130969749, 2130969761, 2130969893, 2130969988, 2130969989, 2130969990, 2130969991, 2130969992, 2130970245, 2130970246, 2130970247};
        public static final int[] styleable129 = {2130969782, 2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969842, 2130969843};
        public static final int[] styleable130 = {2130968989, 2130969075, 2130969230, 2130969231, 2130969333, 2130969683, 2130969826, 2130969851, 2130969870};
        public static final int[] styleable131 = {2130969564, 2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969579, 2130969591};
        public static final int[] styleable132 = {16843126, 16843465, 2130969763};
        public static final int[] styleable133 = {2130970068};
        public static final int[] styleable134 = {16842972, 16843551, 2130969538, 2130969733, 2130970288};
        public static final int[] styleable135 = {2130969086, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969911, 2130970086, 2130970088};
        public static final int[] styleable136 = {2130969672};
        public static final int[] styleable137 = {2130969700, 2130970280};
        public static final int[] styleable138 = {2130969765, 2130969771};
        public static final int[] styleable139 = {16842948, 16842987, 16842993, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969496, 2130969879, 2130969982, 2130970060};
        public static final int[] styleable140 = {2130969897, 2130969898, 2130969899, 2130969903, 2130969904, 2130969905};
        public static final int[] styleable141 = {2130969677, 2130969895, 2130969896, 2130969901, 2130969902, 2130970089, 2130970166, 2130970173, 2130970180};
        public static final int[] styleable142 = {16843037, 2130969881, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892};
        public static final int[] styleable143 = {2130968632, 2130968645, 2130969083, 2130969309, 2130969621, 2130969981};
        public static final int[] styleable144 = {2130969419};
        public static final int[] styleable145 = {2130968709};
        public static final int[] styleable146 = {16842970, 16843039, 16843296, 16843364, 2130969091, 2130969135, 2130969201, 2130969355, 2130969393, 2130969493, 2130969847, 2130969848, 2130969919, 2130969920, 2130970091, 2130970100, 2130970289};
        public static final int[] styleable147 = {2130969948, 2130969949, 2130969950, 2130969951, 2130969952, 2130969953};
        public static final int[] styleable148 = {2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172};
        public static final int[] styleable149 = {2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969954, 2130969957, 2130970083, 2130970085};
        public static final int[] styleable150 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969361, 2130969362, 2130969479, 2130969481, 2130970196, 2130970197, 2130970198, 2130970199, 2130970200, 2130970204, 2130970205, 2130970206, 2130970210, 2130970249, 2130970250, 2130970251, 2130970253};
        public static final int[] styleable151 = {16842986, 16842987, 2130969995, 2130969998, 2130969999, 2130970000, 2130970007, 2130970008, 2130970009, 2130970010, 2130970011, 2130970012, 2130970013, 2130970016, 2130970017, 2130970018, 2130970019, 2130970020, 2130970021, 2130970023, 2130970024, 2130970025, 2130970026, 2130970029, 2130970030, 2130970033, 2130970034, 2130970035, 2130970036, 2130970037, 2130970038, 2130970039, 2130970040, 2130970041, 2130970042, 2130970045, 2130970046};
        public static final int[] styleable152 = {2130969589, 2130969590};
        public static final int[] styleable153 = {2130969978, 2130969979, 2130969980};
        public static final int[] styleable154 = {16843039, 2130968614, 2130968631, 2130968664, 2130968667, 2130968668, 2130969264, 2130969679};
        public static final int[] styleable155 = {16842930, 16843126, 16843131, 16843362, 2130969799};
        public static final int[] styleable156 = {16842960, 2130969142};
        public static final int[] styleable157 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        public static final int[] styleable158 = {16843161};
        public static final int[] styleable159 = {2130969202};
        public static final int[] styleable160 = {2130969418, 2130969762, 2130969947, 2130970084};
        public static final int[] styleable161 = {2130968640, 2130969773, 2130969849, 2130969993, 2130970211, 2130970326};
        public static final int[] styleable162 = {2130968717};
        public static final int[] styleable163 = {2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477};
        public static final int[] styleable164 = {16843044, 16843045, 16843074, 2130969970, 2130969987, 2130970102, 2130970103, 2130970105, 2130970201, 2130970202, 2130970203, 2130970248, 2130970255, 2130970256};
        public static final int[] styleable165 = {2130970276};
        public static final int[] styleable166 = {16842754, 16842994, 16843087};
        public static final int[] styleable167 = {2130970106, 2130970107, 2130970108, 2130970109, 2130970110, 2130970111, 2130970112, 2130970113, 2130970114, 2130970115, 2130970116, 2130970117, 2130970118, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123, 2130970124, 2130970125, 2130970126, 2130970127, 2130970128, 2130970130, 2130970131, 2130970132};
        public static final int[] styleable168 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969335, 2130969344, 2130970138, 2130970174};
        public static final int[] styleable169 = {16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108, 16843692, 2130968972, 2130968973, 2130970170, 2130970176, 2130970177};
        public static final int[] styleable170 = {2130970171};
        public static final int[] styleable171 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969286, 2130969365, 2130969366, 2130969367, 2130969368, 2130969374, 2130969376, 2130969378, 2130969379, 2130969777, 2130969778, 2130969779, 2130969780, 2130969781, 2130969792, 2130969793, 2130969794, 2130969802, 2130969803, 2130969804, 2130969954, 2130969957, 2130970063, 2130970064, 2130970065, 2130970066, 2130970067, 2130970097, 2130970098, 2130970099};
        public static final int[] styleable172 = {16842804, 2130969274, 2130969275};
        public static final int[] styleable173 = {2130968716, 2130969420, 2130970082, 2130970086, 2130970087, 2130970182, 2130970188, 2130970212, 2130970310};
        public static final int[] styleable174 = {16842927, 16843072, 2130969019, 2130969100, 2130969101, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969619, 2130969620, 2130969680, 2130969694, 2130969743, 2130969744, 2130969799, 2130970092, 2130970094, 2130970095, 2130970218, 2130970222, 2130970223, 2130970224, 2130970225, 2130970226, 2130970227, 2130970228, 2130970229};
        public static final int[] styleable175 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968667};
        public static final int[] styleable176 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970257};
        public static final int[] styleable177 = {16842960, 2130968651, 2130969138, 2130969139, 2130969260, 2130969495, 2130969730, 2130969783, 2130970061, 2130970258, 2130970260};
        public static final int[] styleable178 = {2130970022, 2130970027, 2130970031, 2130970032, 2130970043, 2130970047};
        public static final int[] styleable179 = {2130969142, 2130969875, 2130969876, 2130969877, 2130969878};
        public static final int[] styleable180 = {16842752, 16842970, 2130969767, 2130969770, 2130970193};
        public static final int[] styleable181 = {16842964, 2130968667, 2130968668};
        public static final int[] styleable182 = {16842948};
        public static final int[] styleable183 = {16842960, 16842994, 16842995};
        public static final int[] styleable184 = {16842960, 2130968576, 2130968577, 2130969084, 2130969260, 2130969395, 2130969396, 2130969730, 2130969735, 2130969760, 2130969783, 2130969946, 2130970258, 2130970274, 2130970284};
        public static final int[] styleable185 = {2130968654, 2130968655, 2130968656, 2130968657};
        public static final int[] styleable186 = {2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968799, 2130968800, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968840, 2130968841, 2130968842, 2130968843, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968859, 2130968860, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968939, 2130968940, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966};
        public static final int[] styleable187 = {2130968734, 2130968899};
        public static final int[] styleable188 = {2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832};
        public static final int[] styleable189 = {2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838};
        public static final int[] styleable190 = {2130968845, 2130968968};
        public static final int[] styleable191 = {2130968721, 2130968735, 2130968773, 2130968787, 2130968788, 2130968798, 2130968846, 2130968861, 2130968886, 2130968900, 2130968913, 2130968927, 2130968928, 2130968938, 2130968942, 2130968955};
        public static final int[] styleable192 = {2130968731, 2130968732, 2130968745, 2130968746, 2130968783, 2130968784, 2130968799, 2130968800, 2130968856, 2130968857, 2130968871, 2130968872, 2130968896, 2130968897, 2130968910, 2130968911, 2130968923, 2130968924, 2130968939, 2130968940, 2130968952, 2130968953, 2130968965, 2130968966};
        public static final int[] styleable193 = {2130968720, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968839};
        public static final int[] styleable194 = {2130968817, 2130968844};
        public static final int[] styleable195 = {2130968975, 2130968983, 2130969247, 2130969427};
        public static final int[] styleable196 = {2130969137};
        public static final int[] styleable197 = {2130970074, 2130970075, 2130970076};
        public static final int[] styleable198 = {2130970303, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308, 2130970309};
        public static final int[] styleable199 = {2130968718, 2130968719, 2130968733, 2130968747, 2130968785, 2130968786, 2130968801, 2130968858, 2130968873, 2130968884, 2130968885, 2130968898, 2130968912, 2130968925, 2130968926, 2130968941, 2130968954, 2130968967};
        public static final int[] styleable200 = {2130969128, 2130969208, 2130969356, 2130969384, 2130969394, 2130969647, 2130969701, 2130970267, 2130970268, 2130970281, 2130970301, 2130970302};
        public static final int[] styleable201 = {2130970327, 2130970328, 2130970330, 2130970333};
        public static final int[] styleable202 = {2130970329, 2130970331, 2130970334, 2130970335};
        public static final int[] styleable203 = {2130970332};
    }

    public static final class xml {
        private xml() {}
    }
}
