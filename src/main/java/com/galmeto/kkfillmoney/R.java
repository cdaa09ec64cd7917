package com.galmeto.kkfillmoney;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

    }

    public static final class animator {
        private animator() {
        }

    }

    public static final class array {
        private array() {
        }

    }

    public static final class attr {
        private attr() {
        }

    }

    public static final class bool {
        private bool() {
        }

    }

    public static final class color {
        public static final int colorItem01 = 2131099888;
        public static final int colorItem02 = 2131100832;
        public static final int colorItem03 = 2131100256;
        public static final int colorItem04 = 2131100862;
        public static final int colorItem05 = 2131100890;

        private color() {
        }

    }

    public static final class dimen {
        private dimen() {
        }

    }

    public static final class drawable {
        public static final int drawableItem01 = 2131234254;
        public static final int drawableItem02 = 2131234641;
        public static final int drawableItem03 = 2131234255;
        public static final int drawableItem04 = 2131234657;

        private drawable() {
        }

    }

    public static final class id {
        public static final int idItem01 = 2131301173;
        public static final int idItem02 = 2131299453;
        public static final int idItem03 = 2131301209;
        public static final int idItem04 = 2131301207;
        public static final int idItem05 = 2131301172;
        public static final int idItem06 = 2131300906;
        public static final int idItem07 = 2131296337;
        public static final int idItem08 = 2131302207;
        public static final int idItem09 = 2131302239;
        public static final int idItem10 = 2131297215;
        public static final int idItem11 = 2131297224;
        public static final int idItem12 = 2131296776;
        public static final int idItem13 = 2131300302;
        public static final int idItem14 = 2131298454;
        public static final int idItem15 = 2131301289;
        public static final int idItem16 = 2131299638;
        public static final int idItem17 = 2131299452;
        public static final int idItem18 = 2131302238;
        public static final int idItem19 = 2131298481;
        public static final int idItem20 = 2131301179;
        public static final int idItem21 = 2131297223;
        public static final int idItem22 = 2131298488;
        public static final int idItem23 = 2131303503;
        public static final int idItem24 = 2131297231;
        public static final int idItem25 = 2131299455;
        public static final int idItem26 = 2131297533;
        public static final int idItem27 = 2131301286;
        public static final int idItem28 = 2131297226;
        public static final int idItem29 = 2131300909;
        public static final int idItem30 = 2131298446;
        public static final int idItem31 = 2131299640;
        public static final int idItem32 = 2131297216;
        public static final int idItem33 = 2131301287;
        public static final int idItem34 = 2131298450;
        public static final int idItem35 = 2131299758;
        public static final int idItem36 = 2131302200;
        public static final int idItem37 = 2131301208;
        public static final int idItem38 = 2131300905;
        public static final int idItem39 = 2131302517;
        public static final int idItem40 = 2131297214;
        public static final int idItem41 = 2131303420;
        public static final int idItem42 = 2131299628;
        public static final int idItem43 = 2131299450;
        public static final int idItem44 = 2131300443;
        public static final int idItem45 = 2131299771;
        public static final int idItem46 = 2131300249;
        public static final int idItem47 = 2131297935;
        public static final int idItem48 = 2131299454;
        public static final int idItem49 = 2131297124;
        public static final int idItem50 = 2131296447;
        public static final int idItem51 = 2131298010;
        public static final int idItem52 = 2131299456;
        public static final int idItem53 = 2131296342;
        public static final int idItem54 = 2131298555;
        public static final int idItem55 = 2131301987;
        public static final int idItem56 = 2131301210;
        public static final int idItem57 = 2131300914;
        public static final int idItem58 = 2131299433;
        public static final int idItem59 = 2131296680;
        public static final int idItem60 = 2131299449;
        public static final int idItem61 = 2131296771;
        public static final int idItem62 = 2131298437;
        public static final int idItem63 = 2131301175;
        public static final int idItem64 = 2131297125;
        public static final int idItem65 = 2131303550;
        public static final int idItem66 = 2131297213;
        public static final int idItem67 = 2131303962;
        public static final int idItem68 = 2131304140;
        public static final int idItem69 = 2131304199;
        public static final int idItem70 = 2131300996;

        private id() {
        }

    }

    public static final class integer {
        private integer() {
        }

    }

    public static final class interpolator {
        private interpolator() {
        }

    }

    public static final class layout {
        public static final int layoutItem01 = 2131492986;
        public static final int layoutItem02 = 2131493304;
        public static final int layoutItem03 = 2131494071;
        public static final int layoutItem04 = 2131493299;
        public static final int layoutItem05 = 2131494029;
        public static final int layoutItem06 = 2131494143;
        public static final int layoutItem07 = 2131494150;
        public static final int layoutItem08 = 2131494142;
        public static final int layoutItem09 = 2131494027;
        public static final int layoutItem10 = 2131493303;
        public static final int layoutItem11 = 2131493300;
        public static final int layoutItem12 = 2131492988;
        public static final int layoutItem13 = 2131492987;
        public static final int layoutItem14 = 2131493295;
        public static final int layoutItem15 = 2131493298;
        public static final int layoutItem16 = 2131493301;
        public static final int layoutItem17 = 2131493302;

        private layout() {
        }

    }

    public static final class menu {
        private menu() {
        }

    }

    public static final class mipmap {
        private mipmap() {
        }

    }

    public static final class plurals {
        private plurals() {
        }

    }

    public static final class raw {
        private raw() {
        }

    }

    public static final class string {
        public static final int stringItem01 = 2131826893;
        public static final int stringItem02 = 2131824182;
        public static final int stringItem03 = 2131828459;
        public static final int stringItem04 = 2131828457;
        public static final int stringItem05 = 2131826884;
        public static final int stringItem06 = 2131825393;
        public static final int stringItem07 = 2131820651;
        public static final int stringItem08 = 2131828915;
        public static final int stringItem09 = 2131829118;
        public static final int stringItem10 = 2131820759;
        public static final int stringItem11 = 2131820839;
        public static final int stringItem12 = 2131820750;
        public static final int stringItem13 = 2131825377;
        public static final int stringItem14 = 2131823033;
        public static final int stringItem15 = 2131828472;
        public static final int stringItem16 = 2131825061;
        public static final int stringItem17 = 2131823568;
        public static final int stringItem18 = 2131829116;
        public static final int stringItem19 = 2131823253;
        public static final int stringItem20 = 2131828456;
        public static final int stringItem21 = 2131820836;
        public static final int stringItem22 = 2131823255;
        public static final int stringItem23 = 2131829126;
        public static final int stringItem24 = 2131821319;
        public static final int stringItem25 = 2131824670;
        public static final int stringItem26 = 2131822236;
        public static final int stringItem27 = 2131828469;
        public static final int stringItem28 = 2131821072;
        public static final int stringItem29 = 2131825792;
        public static final int stringItem30 = 2131822479;
        public static final int stringItem31 = 2131825091;
        public static final int stringItem32 = 2131820789;
        public static final int stringItem33 = 2131828471;
        public static final int stringItem34 = 2131823008;
        public static final int stringItem35 = 2131825339;
        public static final int stringItem36 = 2131828475;
        public static final int stringItem37 = 2131828458;
        public static final int stringItem38 = 2131825392;
        public static final int stringItem39 = 2131829122;
        public static final int stringItem40 = 2131820756;
        public static final int stringItem41 = 2131829125;
        public static final int stringItem42 = 2131824717;
        public static final int stringItem43 = 2131823561;
        public static final int stringItem44 = 2131825389;
        public static final int stringItem45 = 2131825340;
        public static final int stringItem46 = 2131825374;
        public static final int stringItem47 = 2131822239;
        public static final int stringItem48 = 2131824336;
        public static final int stringItem49 = 2131820753;
        public static final int stringItem50 = 2131820747;
        public static final int stringItem51 = 2131822243;
        public static final int stringItem52 = 2131824671;
        public static final int stringItem53 = 2131820746;
        public static final int stringItem54 = 2131823286;
        public static final int stringItem55 = 2131828473;
        public static final int stringItem56 = 2131828468;
        public static final int stringItem57 = 2131825961;
        public static final int stringItem58 = 2131823511;
        public static final int stringItem59 = 2131820748;
        public static final int stringItem60 = 2131823538;
        public static final int stringItem61 = 2131820749;
        public static final int stringItem62 = 2131822252;
        public static final int stringItem63 = 2131828455;
        public static final int stringItem64 = 2131820754;
        public static final int stringItem65 = 2131820755;
        public static final int stringItem66 = 2131826211;

        private string() {
        }

    }

    public static final class style {
        public static final int styleItem01 = 2131886345;

        private style() {
        }

    }

    public static final class styleable {
        public static final int[] styleableItem001 = new int[]{
                2130968658,
                2130968665,
                2130968666,
                2130969145,
                2130969146,
                2130969147,
                2130969148,
                2130969149,
                2130969150,
                2130969189,
                2130969229,
                2130969232,
                2130969264,
                2130969364,
                2130969371,
                2130969380,
                2130969381,
                2130969385,
                2130969404,
                2130969436,
                2130969619,
                2130969746,
                2130969799,
                2130969824,
                2130969825,
                2130970092,
                2130970096,
                2130970218,
                2130970230
        };
        public static final int[] styleableItem002 = new int[]{
                16842931
        };
        public static final int[] styleableItem003 = new int[]{
                16843071
        };
        public static final int[] styleableItem004 = new int[]{

        };
        public static final int[] styleableItem005 = new int[]{
                2130968658,
                2130968665,
                2130969098,
                2130969364,
                2130970096,
                2130970230
        };
        public static final int[] styleableItem006 = new int[]{
                2130969284,
                2130969416
        };
        public static final int[] styleableItem007 = new int[]{
                16842996,
                16842997,
                2130968975,
                2130968978,
                2130968979,
                2130968980,
                2130968981,
                2130968982,
                2130968984,
                2130969213,
                2130969214,
                2130969215,
                2130969216,
                2130969217,
                2130969218,
                2130969219,
                2130969220,
                2130969225,
                2130969226,
                2130969227,
                2130969357,
                2130969358,
                2130969359,
                2130969807,
                2130969808,
                2130969809,
                2130969810,
                2130969811,
                2130969812,
                2130969813,
                2130969814,
                2130969819,
                2130969820,
                2130969821,
                2130969926,
                2130969927,
                2130969928,
                2130969929,
                2130969930,
                2130969931,
                2130969932,
                2130969933,
                2130969939,
                2130969940,
                2130969941
        };
        public static final int[] styleableItem008 = new int[]{
                16842996,
                16842997,
                2130968975,
                2130968978,
                2130968979,
                2130968980,
                2130968981,
                2130968982,
                2130968984,
                2130969213,
                2130969214,
                2130969215,
                2130969216,
                2130969217,
                2130969218,
                2130969219,
                2130969220,
                2130969225,
                2130969226,
                2130969227,
                2130969357,
                2130969358,
                2130969359,
                2130969807,
                2130969808,
                2130969809,
                2130969810,
                2130969811,
                2130969812,
                2130969813,
                2130969814,
                2130969819,
                2130969820,
                2130969821,
                2130969926,
                2130969927,
                2130969928,
                2130969929,
                2130969930,
                2130969931,
                2130969932,
                2130969933,
                2130969939,
                2130969940,
                2130969941
        };
        public static final int[] styleableItem009 = new int[]{
                16842996,
                16842997,
                2130968975,
                2130968978,
                2130968979,
                2130968980,
                2130968981,
                2130968982,
                2130968984,
                2130969213,
                2130969214,
                2130969215,
                2130969216,
                2130969217,
                2130969218,
                2130969219,
                2130969220,
                2130969225,
                2130969226,
                2130969227,
                2130969357,
                2130969358,
                2130969359,
                2130969807,
                2130969808,
                2130969809,
                2130969810,
                2130969811,
                2130969812,
                2130969813,
                2130969814,
                2130969819,
                2130969820,
                2130969821,
                2130969926,
                2130969927,
                2130969928,
                2130969929,
                2130969930,
                2130969931,
                2130969932,
                2130969933,
                2130969939,
                2130969940,
                2130969941
        };
        public static final int[] styleableItem010 = new int[]{
                16842904,
                16842996,
                16842997,
                2130968971,
                2130968975,
                2130968978,
                2130968979,
                2130968980,
                2130968981,
                2130968982,
                2130968984,
                2130969213,
                2130969214,
                2130969215,
                2130969216,
                2130969217,
                2130969218,
                2130969219,
                2130969220,
                2130969221,
                2130969222,
                2130969223,
                2130969224,
                2130969225,
                2130969226,
                2130969227,
                2130969228,
                2130969346,
                2130969357,
                2130969358,
                2130969359,
                2130969807,
                2130969808,
                2130969809,
                2130969810,
                2130969811,
                2130969812,
                2130969813,
                2130969814,
                2130969815,
                2130969816,
                2130969817,
                2130969818,
                2130969819,
                2130969820,
                2130969821,
                2130969822,
                2130969926,
                2130969927,
                2130969928,
                2130969929,
                2130969930,
                2130969931,
                2130969932,
                2130969933,
                2130969935,
                2130969936,
                2130969937,
                2130969938,
                2130969939,
                2130969940,
                2130969941,
                2130969943,
                2130970184,
                2130970185,
                2130970186,
                2130970187
        };
        public static final int[] styleableItem011 = new int[]{
                16842994,
                2130969020,
                2130969021,
                2130969606,
                2130969607,
                2130969741,
                2130969971,
                2130969973
        };
        public static final int[] styleableItem012 = new int[]{
                16843036,
                16843156,
                16843157,
                16843158,
                16843532,
                16843533
        };
        public static final int[] styleableItem013 = new int[]{
                16842960,
                16843161
        };
        public static final int[] styleableItem014 = new int[]{
                16843161,
                16843849,
                16843850,
                16843851
        };
        public static final int[] styleableItem015 = new int[]{
                16842964,
                16843919,
                16844096,
                2130969264,
                2130969285,
                2130969594,
                2130969595,
                2130970078
        };
        public static final int[] styleableItem016 = new int[]{
                2130970069,
                2130970070,
                2130970072,
                2130970073
        };
        public static final int[] styleableItem017 = new int[]{
                2130969587,
                2130969588
        };
        public static final int[] styleableItem018 = new int[]{
                16843033,
                2130969994,
                2130970213,
                2130970214
        };
        public static final int[] styleableItem019 = new int[]{
                16843074,
                2130970207,
                2130970208,
                2130970209
        };
        public static final int[] styleableItem020 = new int[]{
                16842804,
                16843117,
                16843118,
                16843119,
                16843120,
                16843666,
                16843667
        };
        public static final int[] styleableItem021 = new int[]{
                16842804,
                2130968646,
                2130968647,
                2130968648,
                2130968649,
                2130968650,
                2130969248,
                2130969249,
                2130969250,
                2130969251,
                2130969253,
                2130969254,
                2130969255,
                2130969256,
                2130969310,
                2130969335,
                2130969344,
                2130969492,
                2130969598,
                2130970138,
                2130970174
        };
        public static final int[] styleableItem022 = new int[]{
                16842839,
                16842926,
                2130968580,
                2130968581,
                2130968582,
                2130968583,
                2130968584,
                2130968585,
                2130968586,
                2130968587,
                2130968588,
                2130968589,
                2130968590,
                2130968591,
                2130968592,
                2130968594,
                2130968595,
                2130968596,
                2130968597,
                2130968598,
                2130968599,
                2130968600,
                2130968601,
                2130968602,
                2130968603,
                2130968604,
                2130968605,
                2130968606,
                2130968607,
                2130968608,
                2130968609,
                2130968610,
                2130968611,
                2130968612,
                2130968616,
                2130968618,
                2130968619,
                2130968620,
                2130968621,
                2130968644,
                2130968985,
                2130969013,
                2130969014,
                2130969015,
                2130969016,
                2130969017,
                2130969022,
                2130969023,
                2130969045,
                2130969054,
                2130969107,
                2130969108,
                2130969109,
                2130969110,
                2130969111,
                2130969112,
                2130969113,
                2130969120,
                2130969121,
                2130969127,
                2130969160,
                2130969209,
                2130969210,
                2130969211,
                2130969236,
                2130969238,
                2130969258,
                2130969259,
                2130969261,
                2130969262,
                2130969263,
                2130969380,
                2130969397,
                2130969602,
                2130969603,
                2130969604,
                2130969605,
                2130969608,
                2130969609,
                2130969610,
                2130969611,
                2130969612,
                2130969613,
                2130969614,
                2130969615,
                2130969616,
                2130969774,
                2130969775,
                2130969776,
                2130969798,
                2130969800,
                2130969850,
                2130969854,
                2130969855,
                2130969856,
                2130969921,
                2130969922,
                2130969924,
                2130969925,
                2130969985,
                2130969986,
                2130970104,
                2130970149,
                2130970151,
                2130970152,
                2130970153,
                2130970155,
                2130970156,
                2130970157,
                2130970158,
                2130970167,
                2130970168,
                2130970236,
                2130970237,
                2130970238,
                2130970239,
                2130970283,
                2130970312,
                2130970313,
                2130970314,
                2130970315,
                2130970316,
                2130970317,
                2130970318,
                2130970319,
                2130970320,
                2130970321
        };
        public static final int[] styleableItem023 = new int[]{
                2130968659,
                2130968671,
                2130968673,
                2130969382,
                2130969681,
                2130969753,
                2130970282
        };
        public static final int[] styleableItem024 = new int[]{
                2130969996,
                2130969997,
                2130970044
        };
        public static final int[] styleableItem025 = new int[]{
                2130968674,
                2130968675,
                2130968676,
                2130968677,
                2130968678,
                2130968679,
                2130968680,
                2130968681,
                2130968682,
                2130968683,
                2130968684,
                2130968685,
                2130968686,
                2130968687,
                2130968688,
                2130968689,
                2130968690,
                2130968691,
                2130968692,
                2130968693,
                2130968694,
                2130968695,
                2130968696,
                2130968697,
                2130969204,
                2130969402,
                2130969410,
                2130969411,
                2130969412,
                2130969413,
                2130969414,
                2130969415,
                2130969426,
                2130969918,
                2130970231,
                2130970232,
                2130970233,
                2130970234
        };
        public static final int[] styleableItem026 = new int[]{
                16843065,
                2130969369,
                2130969405,
                2130969698,
                2130969960,
                2130969962,
                2130970249,
                2130970252,
                2130970254
        };
        public static final int[] styleableItem027 = new int[]{
                2130969995,
                2130970014,
                2130970045
        };
        public static final int[] styleableItem028 = new int[]{
                2130968667,
                2130969264,
                2130969297,
                2130969298,
                2130969299,
                2130969300,
                2130969301,
                2130969372,
                2130969766,
                2130969768,
                2130969769
        };
        public static final int[] styleableItem029 = new int[]{
                2130969431
        };
        public static final int[] styleableItem030 = new int[]{
                16843039,
                16843840,
                2130968667,
                2130968704,
                2130968705,
                2130968706,
                2130968707,
                2130968708,
                2130968710,
                2130968711,
                2130968712,
                2130969354,
                2130969766,
                2130969768,
                2130969769,
                2130969772,
                2130969954,
                2130969957
        };
        public static final int[] styleableItem031 = new int[]{
                2130968624
        };
        public static final int[] styleableItem032 = new int[]{
                16843071,
                16843072,
                2130969026,
                2130969027,
                2130969028,
                2130969030,
                2130969031,
                2130969032,
                2130969151,
                2130969152,
                2130969154,
                2130969155,
                2130969157
        };
        public static final int[] styleableItem033 = new int[]{
                2130969034,
                2130969035,
                2130969036,
                2130969037,
                2130969038,
                2130969039,
                2130969040,
                2130969041,
                2130969042,
                2130969043
        };
        public static final int[] styleableItem034 = new int[]{
                16842804,
                16842901,
                16842904,
                16842923,
                16843039,
                16843087,
                16843237,
                2130969048,
                2130969049,
                2130969052,
                2130969053,
                2130969055,
                2130969056,
                2130969057,
                2130969059,
                2130969060,
                2130969061,
                2130969062,
                2130969063,
                2130969064,
                2130969065,
                2130969070,
                2130969071,
                2130969072,
                2130969074,
                2130969091,
                2130969092,
                2130969093,
                2130969094,
                2130969095,
                2130969096,
                2130969097,
                2130969276,
                2130969370,
                2130969386,
                2130969390,
                2130969880,
                2130969954,
                2130969957,
                2130969968,
                2130970169,
                2130970181
        };
        public static final int[] styleableItem035 = new int[]{
                2130969047,
                2130969066,
                2130969067,
                2130969068,
                2130969944,
                2130969974,
                2130969975
        };
        public static final int[] styleableItem036 = new int[]{
                2130968628,
                2130968632,
                2130968635,
                2130968637,
                2130968713,
                2130968714,
                2130969241,
                2130969242,
                2130969348,
                2130969349,
                2130969373,
                2130969375,
                2130969377,
                2130969597,
                2130969690,
                2130969801,
                2130970062,
                2130970101,
                2130970175,
                2130970269,
                2130970270,
                2130970271,
                2130970277,
                2130970278,
                2130970279
        };
        public static final int[] styleableItem037 = new int[]{
                2130969406,
                2130969408,
                2130969409
        };
        public static final int[] styleableItem038 = new int[]{
                2130969995,
                2130969997,
                2130970001,
                2130970002,
                2130970003,
                2130970004,
                2130970005,
                2130970006,
                2130970028,
                2130970045,
                2130970048,
                2130970049,
                2130970050,
                2130970051,
                2130970052,
                2130970053,
                2130970054,
                2130970057
        };
        public static final int[] styleableItem039 = new int[]{
                2130969995,
                2130969997,
                2130970001,
                2130970002,
                2130970003,
                2130970004,
                2130970005,
                2130970006,
                2130970015,
                2130970028,
                2130970045,
                2130970048,
                2130970049,
                2130970050,
                2130970052,
                2130970053,
                2130970054,
                2130970055,
                2130970056,
                2130970057,
                2130970058,
                2130970059
        };
        public static final int[] styleableItem040 = new int[]{
                2130969087,
                2130969090
        };
        public static final int[] styleableItem041 = new int[]{
                2130969088,
                2130969672,
                2130969945
        };
        public static final int[] styleableItem042 = new int[]{
                2130969103,
                2130969104,
                2130969158,
                2130969287,
                2130969288,
                2130969289,
                2130969290,
                2130969291,
                2130969292,
                2130969293,
                2130969296,
                2130969347,
                2130969688,
                2130969915,
                2130969917,
                2130970079,
                2130970218,
                2130970220,
                2130970221,
                2130970235
        };
        public static final int[] styleableItem043 = new int[]{
                2130969502,
                2130969503
        };
        public static final int[] styleableItem044 = new int[]{
                16843173,
                16843551,
                2130968625
        };
        public static final int[] styleableItem045 = new int[]{
                16843015,
                2130969018,
                2130969024,
                2130969025
        };
        public static final int[] styleableItem046 = new int[]{
                2130968617,
                2130968642,
                2130969212,
                2130969424,
                2130970081
        };
        public static final int[] styleableItem047 = new int[]{
                2130969497,
                2130969566,
                2130969567,
                2130969568,
                2130969569,
                2130969570,
                2130969586
        };
        public static final int[] styleableItem048 = new int[]{
                16842948,
                16842960,
                16842972,
                16842996,
                16842997,
                16842999,
                16843000,
                16843001,
                16843002,
                16843039,
                16843040,
                16843071,
                16843072,
                16843551,
                16843552,
                16843553,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843701,
                16843702,
                16843770,
                16843840,
                2130968629,
                2130968630,
                2130968699,
                2130968700,
                2130968701,
                2130969044,
                2130969140,
                2130969141,
                2130969246,
                2130969314,
                2130969315,
                2130969316,
                2130969317,
                2130969318,
                2130969319,
                2130969320,
                2130969321,
                2130969322,
                2130969323,
                2130969324,
                2130969325,
                2130969326,
                2130969328,
                2130969329,
                2130969330,
                2130969331,
                2130969332,
                2130969360,
                2130969504,
                2130969505,
                2130969506,
                2130969507,
                2130969508,
                2130969509,
                2130969510,
                2130969511,
                2130969512,
                2130969513,
                2130969514,
                2130969515,
                2130969516,
                2130969517,
                2130969518,
                2130969519,
                2130969520,
                2130969521,
                2130969522,
                2130969523,
                2130969524,
                2130969525,
                2130969526,
                2130969527,
                2130969528,
                2130969529,
                2130969530,
                2130969531,
                2130969532,
                2130969533,
                2130969534,
                2130969535,
                2130969536,
                2130969537,
                2130969538,
                2130969539,
                2130969540,
                2130969541,
                2130969542,
                2130969543,
                2130969544,
                2130969545,
                2130969546,
                2130969547,
                2130969548,
                2130969549,
                2130969551,
                2130969552,
                2130969556,
                2130969557,
                2130969558,
                2130969559,
                2130969560,
                2130969561,
                2130969562,
                2130969572,
                2130969593,
                2130969733,
                2130969734,
                2130969783,
                2130969791,
                2130969796,
                2130969844,
                2130969845,
                2130969846,
                2130970257,
                2130970259,
                2130970261,
                2130970288
        };
        public static final int[] styleableItem049 = new int[]{
                16842948,
                16842965,
                16842966,
                16842967,
                16842968,
                16842969,
                16842972,
                16842996,
                16842997,
                16842998,
                16842999,
                16843000,
                16843001,
                16843002,
                16843039,
                16843040,
                16843071,
                16843072,
                16843699,
                16843700,
                16843701,
                16843702,
                16843840,
                16844091,
                16844092,
                2130968699,
                2130968700,
                2130968701,
                2130969044,
                2130969078,
                2130969079,
                2130969080,
                2130969081,
                2130969082,
                2130969137,
                2130969140,
                2130969141,
                2130969314,
                2130969315,
                2130969316,
                2130969317,
                2130969318,
                2130969319,
                2130969320,
                2130969321,
                2130969322,
                2130969323,
                2130969324,
                2130969325,
                2130969326,
                2130969328,
                2130969329,
                2130969330,
                2130969331,
                2130969332,
                2130969360,
                2130969494,
                2130969504,
                2130969505,
                2130969506,
                2130969507,
                2130969508,
                2130969509,
                2130969510,
                2130969511,
                2130969512,
                2130969513,
                2130969514,
                2130969515,
                2130969516,
                2130969517,
                2130969518,
                2130969519,
                2130969520,
                2130969521,
                2130969522,
                2130969523,
                2130969524,
                2130969525,
                2130969526,
                2130969527,
                2130969528,
                2130969529,
                2130969530,
                2130969531,
                2130969532,
                2130969533,
                2130969534,
                2130969535,
                2130969536,
                2130969537,
                2130969538,
                2130969539,
                2130969540,
                2130969541,
                2130969542,
                2130969543,
                2130969544,
                2130969545,
                2130969546,
                2130969547,
                2130969548,
                2130969549,
                2130969551,
                2130969552,
                2130969556,
                2130969557,
                2130969558,
                2130969559,
                2130969560,
                2130969561,
                2130969562,
                2130969572,
                2130969584,
                2130969593
        };
        public static final int[] styleableItem050 = new int[]{
                2130969866,
                2130969867,
                2130969868,
                2130969869
        };
        public static final int[] styleableItem051 = new int[]{
                2130969143,
                2130969795
        };
        public static final int[] styleableItem052 = new int[]{
                16842948,
                16842960,
                16842972,
                16842996,
                16842997,
                16842999,
                16843000,
                16843001,
                16843002,
                16843039,
                16843040,
                16843071,
                16843072,
                16843551,
                16843552,
                16843553,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843701,
                16843702,
                16843770,
                16843840,
                2130968629,
                2130968630,
                2130968699,
                2130968700,
                2130968701,
                2130969044,
                2130969140,
                2130969246,
                2130969314,
                2130969315,
                2130969316,
                2130969317,
                2130969318,
                2130969319,
                2130969320,
                2130969321,
                2130969322,
                2130969323,
                2130969324,
                2130969325,
                2130969326,
                2130969328,
                2130969329,
                2130969330,
                2130969331,
                2130969332,
                2130969360,
                2130969504,
                2130969505,
                2130969506,
                2130969510,
                2130969514,
                2130969515,
                2130969516,
                2130969519,
                2130969520,
                2130969521,
                2130969522,
                2130969523,
                2130969524,
                2130969525,
                2130969526,
                2130969527,
                2130969528,
                2130969529,
                2130969530,
                2130969533,
                2130969538,
                2130969539,
                2130969542,
                2130969543,
                2130969544,
                2130969545,
                2130969546,
                2130969547,
                2130969548,
                2130969549,
                2130969551,
                2130969552,
                2130969556,
                2130969557,
                2130969558,
                2130969559,
                2130969560,
                2130969561,
                2130969562,
                2130969572,
                2130969593,
                2130969733,
                2130969734,
                2130969735,
                2130969783,
                2130969791,
                2130969796,
                2130969844,
                2130969845,
                2130969846,
                2130970257,
                2130970259,
                2130970261,
                2130970288
        };
        public static final int[] styleableItem053 = new int[]{
                16842948,
                16842960,
                16842972,
                16842996,
                16842997,
                16842999,
                16843000,
                16843001,
                16843002,
                16843039,
                16843040,
                16843071,
                16843072,
                16843189,
                16843190,
                16843551,
                16843552,
                16843553,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843701,
                16843702,
                16843770,
                16843840,
                2130968629,
                2130968630,
                2130968699,
                2130968700,
                2130968701,
                2130969044,
                2130969136,
                2130969140,
                2130969141,
                2130969207,
                2130969246,
                2130969314,
                2130969315,
                2130969316,
                2130969317,
                2130969318,
                2130969319,
                2130969320,
                2130969321,
                2130969322,
                2130969323,
                2130969324,
                2130969325,
                2130969326,
                2130969328,
                2130969329,
                2130969330,
                2130969331,
                2130969332,
                2130969360,
                2130969504,
                2130969505,
                2130969506,
                2130969507,
                2130969508,
                2130969509,
                2130969510,
                2130969511,
                2130969512,
                2130969513,
                2130969514,
                2130969515,
                2130969516,
                2130969517,
                2130969518,
                2130969519,
                2130969520,
                2130969521,
                2130969523,
                2130969524,
                2130969525,
                2130969526,
                2130969527,
                2130969528,
                2130969529,
                2130969530,
                2130969531,
                2130969532,
                2130969533,
                2130969534,
                2130969535,
                2130969536,
                2130969537,
                2130969538,
                2130969539,
                2130969540,
                2130969541,
                2130969542,
                2130969543,
                2130969544,
                2130969546,
                2130969547,
                2130969548,
                2130969549,
                2130969551,
                2130969552,
                2130969556,
                2130969557,
                2130969558,
                2130969559,
                2130969560,
                2130969561,
                2130969562,
                2130969572,
                2130969593,
                2130969733,
                2130969734,
                2130969783,
                2130969791,
                2130969796,
                2130969846,
                2130970259,
                2130970261
        };
        public static final int[] styleableItem054 = new int[]{
                2130969455,
                2130970077
        };
        public static final int[] styleableItem055 = new int[]{
                16842931,
                2130969499,
                2130969500,
                2130969501,
                2130969550,
                2130969565,
                2130969571
        };
        public static final int[] styleableItem056 = new int[]{
                2130968641,
                2130969183,
                2130969184,
                2130969185,
                2130969186,
                2130969187,
                2130969188,
                2130969190,
                2130969191,
                2130969192,
                2130969696
        };
        public static final int[] styleableItem057 = new int[]{
                2130969173,
                2130969364,
                2130969648,
                2130969752,
                2130969942,
                2130970311
        };
        public static final int[] styleableItem058 = new int[]{
                2130969193,
                2130969194,
                2130969195,
                2130969239,
                2130969240
        };
        public static final int[] styleableItem059 = new int[]{
                2130969751,
                2130969934
        };
        public static final int[] styleableItem060 = new int[]{
                2130968638,
                2130968639,
                2130968698,
                2130969106,
                2130969252,
                2130969353,
                2130969984,
                2130970195
        };
        public static final int[] styleableItem061 = new int[]{
                2130969102,
                2130969264,
                2130969294,
                2130969370,
                2130969968,
                2130969972
        };
        public static final int[] styleableItem062 = new int[]{
                2130968702,
                2130968703
        };
        public static final int[] styleableItem063 = new int[]{
                2130968622,
                2130968623,
                2130969233,
                2130969234,
                2130969235,
                2130969311,
                2130969312,
                2130969452,
                2130969687,
                2130969963,
                2130969964,
                2130969965
        };
        public static final int[] styleableItem064 = new int[]{
                2130969498,
                2130969553,
                2130969554,
                2130969555,
                2130969580,
                2130969581,
                2130969582,
                2130969583,
                2130969585,
                2130969592
        };
        public static final int[] styleableItem065 = new int[]{
                16842766,
                2130968667,
                2130968668,
                2130968974,
                2130969264,
                2130969276,
                2130969302,
                2130969303,
                2130969370,
                2130969383,
                2130969685,
                2130969806,
                2130969880,
                2130969954,
                2130969957,
                2130969968,
                2130970275
        };
        public static final int[] styleableItem066 = new int[]{
                2130968702
        };
        public static final int[] styleableItem067 = new int[]{
                2130969445,
                2130969600
        };
        public static final int[] styleableItem068 = new int[]{
                2130969336,
                2130969337,
                2130969338,
                2130969339,
                2130969340,
                2130969341,
                2130969342
        };
        public static final int[] styleableItem069 = new int[]{
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130969334,
                2130969343,
                2130969344,
                2130969345,
                2130970266
        };
        public static final int[] styleableItem070 = new int[]{
                16843017,
                16843264,
                2130969350
        };
        public static final int[] styleableItem071 = new int[]{
                16842755,
                16842960,
                16842961
        };
        public static final int[] styleableItem072 = new int[]{
                16842755,
                16842961
        };
        public static final int[] styleableItem073 = new int[]{
                16843165,
                16843166,
                16843169,
                16843170,
                16843171,
                16843172,
                16843265,
                16843275,
                16844048,
                16844049,
                16844050,
                16844051
        };
        public static final int[] styleableItem074 = new int[]{
                16843173,
                16844052
        };
        public static final int[] styleableItem075 = new int[]{
                2130969617,
                2130969618,
                2130969872,
                2130969873,
                2130969874
        };
        public static final int[] styleableItem076 = new int[]{
                2130968627,
                2130968969,
                2130969005,
                2130969159,
                2130969180,
                2130969398,
                2130969399,
                2130969400,
                2130969401,
                2130969764,
                2130969894,
                2130969900,
                2130969912,
                2130970290
        };
        public static final int[] styleableItem077 = new int[]{
                2130969766,
                2130969768,
                2130969769,
                2130969772
        };
        public static final int[] styleableItem078 = new int[]{
                2130969006,
                2130969007,
                2130969008,
                2130969009,
                2130969010,
                2130969011,
                2130969012
        };
        public static final int[] styleableItem079 = new int[]{
                16843551,
                16843552,
                16843553,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843770,
                16843840,
                2130969182,
                2130969351,
                2130969733,
                2130969735,
                2130970257,
                2130970259,
                2130970261
        };
        public static final int[] styleableItem080 = new int[]{
                16843551,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843770,
                16843840,
                2130969182,
                2130969351,
                2130969733,
                2130969735,
                2130970259,
                2130970261,
                2130970292,
                2130970293,
                2130970294,
                2130970295,
                2130970296
        };
        public static final int[] styleableItem081 = new int[]{

        };
        public static final int[] styleableItem082 = new int[]{

        };
        public static final int[] styleableItem083 = new int[]{

        };
        public static final int[] styleableItem084 = new int[]{
                2130969182,
                2130969246,
                2130969351,
                2130969453,
                2130969735,
                2130969783,
                2130969786,
                2130969787,
                2130969788,
                2130969789,
                2130969976,
                2130970259
        };
        public static final int[] styleableItem085 = new int[]{
                16843551,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843770,
                16843840,
                2130969182,
                2130969351,
                2130969733,
                2130969735,
                2130970259,
                2130970261,
                2130970291,
                2130970292,
                2130970293,
                2130970294,
                2130970295
        };
        public static final int[] styleableItem086 = new int[]{
                2130969351,
                2130969735,
                2130969736,
                2130969737,
                2130969755,
                2130969757,
                2130969758,
                2130970263,
                2130970264,
                2130970265,
                2130970285,
                2130970286,
                2130970287
        };
        public static final int[] styleableItem087 = new int[]{
                2130969421,
                2130969425,
                2130969478,
                2130969480,
                2130969482,
                2130969483,
                2130969484,
                2130969485,
                2130969486,
                2130969487,
                2130969488,
                2130969489,
                2130969490,
                2130969599,
                2130969682,
                2130969688,
                2130969689,
                2130969699,
                2130969923,
                2130969974,
                2130970322
        };
        public static final int[] styleableItem088 = new int[]{
                16842948,
                16842996,
                16842997,
                16842999,
                16843000,
                16843001,
                16843002,
                16843701,
                16843702,
                2130968699,
                2130968700,
                2130968701,
                2130969044,
                2130969140,
                2130969141,
                2130969360,
                2130969504,
                2130969505,
                2130969506,
                2130969507,
                2130969508,
                2130969509,
                2130969510,
                2130969511,
                2130969512,
                2130969513,
                2130969514,
                2130969515,
                2130969516,
                2130969517,
                2130969518,
                2130969519,
                2130969520,
                2130969521,
                2130969522,
                2130969523,
                2130969524,
                2130969525,
                2130969526,
                2130969527,
                2130969528,
                2130969529,
                2130969530,
                2130969531,
                2130969532,
                2130969533,
                2130969534,
                2130969535,
                2130969536,
                2130969537,
                2130969539,
                2130969540,
                2130969541,
                2130969542,
                2130969543,
                2130969544,
                2130969545,
                2130969546,
                2130969547,
                2130969548,
                2130969549,
                2130969551,
                2130969552,
                2130969556,
                2130969557,
                2130969558,
                2130969559,
                2130969560,
                2130969561,
                2130969562,
                2130969572,
                2130969593,
                2130969684,
                2130969692,
                2130969697,
                2130969703
        };
        public static final int[] styleableItem089 = new int[]{
                2130969739
        };
        public static final int[] styleableItem090 = new int[]{
                16842927,
                16842948,
                16843046,
                16843047,
                16843048,
                2130969232,
                2130969237,
                2130969693,
                2130969966
        };
        public static final int[] styleableItem091 = new int[]{
                16842931,
                16842996,
                16842997,
                16843137
        };
        public static final int[] styleableItem092 = new int[]{
                2130969403,
                2130969407
        };
        public static final int[] styleableItem093 = new int[]{
                16843436,
                16843437
        };
        public static final int[] styleableItem094 = new int[]{
                16842996,
                16842997,
                2130969129,
                2130969130,
                2130969131,
                2130969132,
                2130969133,
                2130969134
        };
        public static final int[] styleableItem095 = new int[]{
                2130969640,
                2130969641,
                2130969642,
                2130969643,
                2130969644,
                2130969645,
                2130969646
        };
        public static final int[] styleableItem096 = new int[]{
                2130969623,
                2130969624,
                2130969625,
                2130969626,
                2130969627,
                2130969628,
                2130969629,
                2130969630,
                2130969631,
                2130969632,
                2130969633,
                2130969634,
                2130969635,
                2130969636,
                2130969637,
                2130969638,
                2130969639
        };
        public static final int[] styleableItem097 = new int[]{
                2130968715
        };
        public static final int[] styleableItem098 = new int[]{
                2130968660,
                2130968661,
                2130968662,
                2130968663
        };
        public static final int[] styleableItem099 = new int[]{
                2130969649,
                2130969650,
                2130969651,
                2130969652,
                2130969653
        };
        public static final int[] styleableItem100 = new int[]{
                16843296
        };
        public static final int[] styleableItem101 = new int[]{
                16842964,
                16843191,
                16843192,
                16843193,
                16843194,
                16843237,
                2130968667,
                2130968668,
                2130969167,
                2130969264,
                2130969385,
                2130969387,
                2130969388,
                2130969389,
                2130969391,
                2130969392,
                2130969880,
                2130969954,
                2130969957,
                2130970083,
                2130970085
        };
        public static final int[] styleableItem102 = new int[]{
                2130969046,
                2130969944,
                2130969975
        };
        public static final int[] styleableItem103 = new int[]{
                16843277,
                2130969196,
                2130969197,
                2130969198,
                2130969199,
                2130969750,
                2130969853,
                2130970323,
                2130970324,
                2130970325
        };
        public static final int[] styleableItem104 = new int[]{
                16843191,
                16843192,
                16843193,
                16843194,
                2130969429,
                2130969438,
                2130969439,
                2130969446,
                2130969447,
                2130969451
        };
        public static final int[] styleableItem105 = new int[]{
                16843237,
                2130969029,
                2130969048,
                2130969050,
                2130969051,
                2130969052,
                2130969880,
                2130969954,
                2130969957,
                2130970071,
                2130970083,
                2130970085
        };
        public static final int[] styleableItem106 = new int[]{
                2130969024,
                2130970276
        };
        public static final int[] styleableItem107 = new int[]{
                2130969024,
                2130970276
        };
        public static final int[] styleableItem108 = new int[]{
                2130969954,
                2130969957
        };
        public static final int[] styleableItem109 = new int[]{
                16843958,
                16844159,
                2130969598
        };
        public static final int[] styleableItem110 = new int[]{
                16842804,
                16844159,
                2130969598
        };
        public static final int[] styleableItem111 = new int[]{
                2130969089,
                2130969454
        };
        public static final int[] styleableItem112 = new int[]{
                2130969745,
                2130970093,
                2130970219
        };
        public static final int[] styleableItem113 = new int[]{
                16842766,
                16842960,
                16843156,
                16843230,
                16843231,
                16843232
        };
        public static final int[] styleableItem114 = new int[]{
                16842754,
                16842766,
                16842960,
                16843014,
                16843156,
                16843230,
                16843231,
                16843233,
                16843234,
                16843235,
                16843236,
                16843237,
                16843375,
                2130968593,
                2130968613,
                2130968615,
                2130968626,
                2130969144,
                2130969391,
                2130969392,
                2130969754,
                2130969961,
                2130970241
        };
        public static final int[] styleableItem115 = new int[]{
                16842926,
                16843052,
                16843053,
                16843054,
                16843055,
                16843056,
                16843057,
                2130969805,
                2130970090
        };
        public static final int[] styleableItem116 = new int[]{
                2130969704,
                2130969705,
                2130969706,
                2130969707,
                2130969708,
                2130969709
        };
        public static final int[] styleableItem117 = new int[]{
                2130968629,
                2130968630,
                2130969246,
                2130969732,
                2130969734,
                2130969783,
                2130969844,
                2130969845,
                2130969846,
                2130970259
        };
        public static final int[] styleableItem118 = new int[]{
                2130969722,
                2130969723,
                2130969724,
                2130969725,
                2130969726,
                2130969727,
                2130969728,
                2130969729
        };
        public static final int[] styleableItem119 = new int[]{
                2130969756,
                2130969759
        };
        public static final int[] styleableItem120 = new int[]{
                16842901,
                16842902,
                16842903,
                16842904,
                16842927,
                16843087,
                16843108,
                16843692,
                16844085,
                2130968972,
                2130968973,
                2130969913,
                2130970161,
                2130970162,
                2130970163,
                2130970164,
                2130970165,
                2130970176,
                2130970177,
                2130970178,
                2130970179,
                2130970189,
                2130970190,
                2130970191,
                2130970192
        };
        public static final int[] styleableItem121 = new int[]{
                2130968634,
                2130969181,
                2130969494,
                2130969710,
                2130969733,
                2130969969
        };
        public static final int[] styleableItem122 = new int[]{
                2130969200,
                2130969495
        };
        public static final int[] styleableItem123 = new int[]{
                2130970134,
                2130970135,
                2130970136
        };
        public static final int[] styleableItem124 = new int[]{
                2130969742
        };
        public static final int[] styleableItem125 = new int[]{
                2130968667,
                2130969264,
                2130969428,
                2130969433,
                2130969434,
                2130969437,
                2130969449,
                2130969450,
                2130969451,
                2130969491,
                2130969694
        };
        public static final int[] styleableItem126 = new int[]{
                2130969363,
                2130969695
        };
        public static final int[] styleableItem127 = new int[]{
                16842964,
                16842973,
                16843039,
                2130969264,
                2130969363,
                2130969428,
                2130969430,
                2130969432,
                2130969433,
                2130969434,
                2130969435,
                2130969438,
                2130969439,
                2130969440,
                2130969441,
                2130969442,
                2130969443,
                2130969444,
                2130969448,
                2130969451,
                2130969694,
                2130969954,
                2130969957
        };
        public static final int[] styleableItem128 = new int[]{
                2130969085,
                2130970133
        };
        public static final int[] styleableItem129 = new int[]{
                2130968643,
                2130969243,
                2130969244,
                2130969245,
                2130969596,
                2130969678,
                2130969691,
                2130969738,
                2130969749,
                2130969761,
                2130969893,
                2130969988,
                2130969989,
                2130969990,
                2130969991,
                2130969992,
                2130970245,
                2130970246,
                2130970247
        };
        public static final int[] styleableItem130 = new int[]{
                2130969782,
                2130969827,
                2130969828,
                2130969829,
                2130969830,
                2130969831,
                2130969832,
                2130969833,
                2130969834,
                2130969835,
                2130969836,
                2130969837,
                2130969838,
                2130969839,
                2130969840,
                2130969841,
                2130969842,
                2130969843
        };
        public static final int[] styleableItem131 = new int[]{
                2130968989,
                2130969075,
                2130969230,
                2130969231,
                2130969333,
                2130969683,
                2130969826,
                2130969851,
                2130969870
        };
        public static final int[] styleableItem132 = new int[]{
                2130969564,
                2130969573,
                2130969574,
                2130969575,
                2130969576,
                2130969577,
                2130969578,
                2130969579,
                2130969591
        };
        public static final int[] styleableItem133 = new int[]{
                16843126,
                16843465,
                2130969763
        };
        public static final int[] styleableItem134 = new int[]{
                2130970068
        };
        public static final int[] styleableItem135 = new int[]{
                16842972,
                16843551,
                2130969538,
                2130969733,
                2130970288
        };
        public static final int[] styleableItem136 = new int[]{
                2130969086,
                2130969906,
                2130969907,
                2130969908,
                2130969909,
                2130969910,
                2130969911,
                2130970086,
                2130970088
        };
        public static final int[] styleableItem137 = new int[]{
                2130969672
        };
        public static final int[] styleableItem138 = new int[]{
                2130969700,
                2130970280
        };
        public static final int[] styleableItem139 = new int[]{
                2130969765,
                2130969771
        };
        public static final int[] styleableItem140 = new int[]{
                16842948,
                16842987,
                16842993,
                2130969304,
                2130969305,
                2130969306,
                2130969307,
                2130969308,
                2130969496,
                2130969879,
                2130969982,
                2130970060
        };
        public static final int[] styleableItem141 = new int[]{
                2130969897,
                2130969898,
                2130969899,
                2130969903,
                2130969904,
                2130969905
        };
        public static final int[] styleableItem142 = new int[]{
                2130969677,
                2130969895,
                2130969896,
                2130969901,
                2130969902,
                2130970089,
                2130970166,
                2130970173,
                2130970180
        };
        public static final int[] styleableItem143 = new int[]{
                16843037,
                2130969881,
                2130969882,
                2130969883,
                2130969884,
                2130969885,
                2130969886,
                2130969887,
                2130969888,
                2130969889,
                2130969890,
                2130969891,
                2130969892
        };
        public static final int[] styleableItem144 = new int[]{
                2130968632,
                2130968645,
                2130969083,
                2130969309,
                2130969621,
                2130969981
        };
        public static final int[] styleableItem145 = new int[]{
                2130969419
        };
        public static final int[] styleableItem146 = new int[]{
                2130968709
        };
        public static final int[] styleableItem147 = new int[]{
                16842970,
                16843039,
                16843296,
                16843364,
                2130969091,
                2130969135,
                2130969201,
                2130969355,
                2130969393,
                2130969493,
                2130969847,
                2130969848,
                2130969919,
                2130969920,
                2130970091,
                2130970100,
                2130970289
        };
        public static final int[] styleableItem148 = new int[]{
                2130969948,
                2130969949,
                2130969950,
                2130969951,
                2130969952,
                2130969953
        };
        public static final int[] styleableItem149 = new int[]{
                2130969162,
                2130969163,
                2130969164,
                2130969165,
                2130969166,
                2130969168,
                2130969169,
                2130969170,
                2130969171,
                2130969172
        };
        public static final int[] styleableItem150 = new int[]{
                2130969151,
                2130969152,
                2130969153,
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969954,
                2130969957,
                2130970083,
                2130970085
        };
        public static final int[] styleableItem151 = new int[]{
                16842766,
                16842788,
                16843078,
                16843486,
                16843487,
                2130969361,
                2130969362,
                2130969479,
                2130969481,
                2130970196,
                2130970197,
                2130970198,
                2130970199,
                2130970200,
                2130970204,
                2130970205,
                2130970206,
                2130970210,
                2130970249,
                2130970250,
                2130970251,
                2130970253
        };
        public static final int[] styleableItem152 = new int[]{
                16842986,
                16842987,
                2130969995,
                2130969998,
                2130969999,
                2130970000,
                2130970007,
                2130970008,
                2130970009,
                2130970010,
                2130970011,
                2130970012,
                2130970013,
                2130970016,
                2130970017,
                2130970018,
                2130970019,
                2130970020,
                2130970021,
                2130970023,
                2130970024,
                2130970025,
                2130970026,
                2130970029,
                2130970030,
                2130970033,
                2130970034,
                2130970035,
                2130970036,
                2130970037,
                2130970038,
                2130970039,
                2130970040,
                2130970041,
                2130970042,
                2130970045,
                2130970046
        };
        public static final int[] styleableItem153 = new int[]{
                2130969589,
                2130969590
        };
        public static final int[] styleableItem154 = new int[]{
                2130969978,
                2130969979,
                2130969980
        };
        public static final int[] styleableItem155 = new int[]{
                16843039,
                2130968614,
                2130968631,
                2130968664,
                2130968667,
                2130968668,
                2130969264,
                2130969679
        };
        public static final int[] styleableItem156 = new int[]{
                16842930,
                16843126,
                16843131,
                16843362,
                2130969799
        };
        public static final int[] styleableItem157 = new int[]{
                16842960,
                2130969142
        };
        public static final int[] styleableItem158 = new int[]{
                16843036,
                16843156,
                16843157,
                16843158,
                16843532,
                16843533
        };
        public static final int[] styleableItem159 = new int[]{
                16843161
        };
        public static final int[] styleableItem160 = new int[]{
                2130969202
        };
        public static final int[] styleableItem161 = new int[]{
                2130969418,
                2130969762,
                2130969947,
                2130970084
        };
        public static final int[] styleableItem162 = new int[]{
                2130968640,
                2130969773,
                2130969849,
                2130969993,
                2130970211,
                2130970326
        };
        public static final int[] styleableItem163 = new int[]{
                2130968717
        };
        public static final int[] styleableItem164 = new int[]{
                2130969456,
                2130969457,
                2130969458,
                2130969459,
                2130969460,
                2130969461,
                2130969462,
                2130969463,
                2130969464,
                2130969465,
                2130969466,
                2130969467,
                2130969468,
                2130969469,
                2130969470,
                2130969471,
                2130969472,
                2130969473,
                2130969474,
                2130969475,
                2130969476,
                2130969477
        };
        public static final int[] styleableItem165 = new int[]{
                16843044,
                16843045,
                16843074,
                2130969970,
                2130969987,
                2130970102,
                2130970103,
                2130970105,
                2130970201,
                2130970202,
                2130970203,
                2130970248,
                2130970255,
                2130970256
        };
        public static final int[] styleableItem166 = new int[]{
                2130970276
        };
        public static final int[] styleableItem167 = new int[]{
                16842754,
                16842994,
                16843087
        };
        public static final int[] styleableItem168 = new int[]{
                2130970106,
                2130970107,
                2130970108,
                2130970109,
                2130970110,
                2130970111,
                2130970112,
                2130970113,
                2130970114,
                2130970115,
                2130970116,
                2130970117,
                2130970118,
                2130970119,
                2130970120,
                2130970121,
                2130970122,
                2130970123,
                2130970124,
                2130970125,
                2130970126,
                2130970127,
                2130970128,
                2130970130,
                2130970131,
                2130970132
        };
        public static final int[] styleableItem169 = new int[]{
                16842901,
                16842902,
                16842903,
                16842904,
                16842906,
                16842907,
                16843105,
                16843106,
                16843107,
                16843108,
                16843692,
                16844165,
                2130969335,
                2130969344,
                2130970138,
                2130970174
        };
        public static final int[] styleableItem170 = new int[]{
                16842901,
                16842902,
                16842903,
                16843087,
                16843105,
                16843106,
                16843107,
                16843108,
                16843692,
                2130968972,
                2130968973,
                2130970170,
                2130970176,
                2130970177
        };
        public static final int[] styleableItem171 = new int[]{
                2130970171
        };
        public static final int[] styleableItem172 = new int[]{
                16842766,
                16842906,
                16843039,
                16843071,
                16843088,
                2130968994,
                2130968995,
                2130968996,
                2130968997,
                2130968998,
                2130968999,
                2130969000,
                2130969001,
                2130969002,
                2130969003,
                2130969004,
                2130969174,
                2130969175,
                2130969176,
                2130969177,
                2130969178,
                2130969179,
                2130969268,
                2130969269,
                2130969270,
                2130969271,
                2130969272,
                2130969273,
                2130969277,
                2130969278,
                2130969279,
                2130969280,
                2130969281,
                2130969282,
                2130969283,
                2130969286,
                2130969365,
                2130969366,
                2130969367,
                2130969368,
                2130969374,
                2130969376,
                2130969378,
                2130969379,
                2130969777,
                2130969778,
                2130969779,
                2130969780,
                2130969781,
                2130969792,
                2130969793,
                2130969794,
                2130969802,
                2130969803,
                2130969804,
                2130969954,
                2130969957,
                2130970063,
                2130970064,
                2130970065,
                2130970066,
                2130970067,
                2130970097,
                2130970098,
                2130970099
        };
        public static final int[] styleableItem173 = new int[]{
                16842804,
                2130969274,
                2130969275
        };
        public static final int[] styleableItem174 = new int[]{
                2130968716,
                2130969420,
                2130970082,
                2130970086,
                2130970087,
                2130970182,
                2130970188,
                2130970212,
                2130970310
        };
        public static final int[] styleableItem175 = new int[]{
                16842927,
                16843072,
                2130969019,
                2130969100,
                2130969101,
                2130969145,
                2130969146,
                2130969147,
                2130969148,
                2130969149,
                2130969150,
                2130969619,
                2130969620,
                2130969680,
                2130969694,
                2130969743,
                2130969744,
                2130969799,
                2130970092,
                2130970094,
                2130970095,
                2130970218,
                2130970222,
                2130970223,
                2130970224,
                2130970225,
                2130970226,
                2130970227,
                2130970228,
                2130970229
        };
        public static final int[] styleableItem176 = new int[]{
                16842804,
                16842965,
                16842998,
                16843071,
                16843072,
                16843087,
                2130968667
        };
        public static final int[] styleableItem177 = new int[]{
                16843552,
                16843553,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843770,
                16843840,
                2130970257
        };
        public static final int[] styleableItem178 = new int[]{
                16842960,
                2130968651,
                2130969138,
                2130969139,
                2130969260,
                2130969495,
                2130969730,
                2130969783,
                2130970061,
                2130970258,
                2130970260
        };
        public static final int[] styleableItem179 = new int[]{
                2130970022,
                2130970027,
                2130970031,
                2130970032,
                2130970043,
                2130970047
        };
        public static final int[] styleableItem180 = new int[]{
                2130969142,
                2130969875,
                2130969876,
                2130969877,
                2130969878
        };
        public static final int[] styleableItem181 = new int[]{
                16842752,
                16842970,
                2130969767,
                2130969770,
                2130970193
        };
        public static final int[] styleableItem182 = new int[]{
                16842964,
                2130968667,
                2130968668
        };
        public static final int[] styleableItem183 = new int[]{
                16842948
        };
        public static final int[] styleableItem184 = new int[]{
                16842960,
                16842994,
                16842995
        };
        public static final int[] styleableItem185 = new int[]{
                16842960,
                2130968576,
                2130968577,
                2130969084,
                2130969260,
                2130969395,
                2130969396,
                2130969730,
                2130969735,
                2130969760,
                2130969783,
                2130969946,
                2130970258,
                2130970274,
                2130970284
        };
        public static final int[] styleableItem186 = new int[]{
                2130968654,
                2130968655,
                2130968656,
                2130968657
        };
        public static final int[] styleableItem187 = new int[]{
                2130968722,
                2130968723,
                2130968724,
                2130968725,
                2130968726,
                2130968727,
                2130968728,
                2130968729,
                2130968730,
                2130968731,
                2130968732,
                2130968736,
                2130968737,
                2130968738,
                2130968739,
                2130968740,
                2130968741,
                2130968742,
                2130968743,
                2130968744,
                2130968745,
                2130968746,
                2130968748,
                2130968749,
                2130968750,
                2130968751,
                2130968752,
                2130968753,
                2130968754,
                2130968755,
                2130968756,
                2130968774,
                2130968775,
                2130968776,
                2130968777,
                2130968778,
                2130968779,
                2130968780,
                2130968781,
                2130968782,
                2130968783,
                2130968784,
                2130968789,
                2130968790,
                2130968791,
                2130968792,
                2130968793,
                2130968794,
                2130968795,
                2130968796,
                2130968797,
                2130968799,
                2130968800,
                2130968818,
                2130968819,
                2130968820,
                2130968821,
                2130968822,
                2130968823,
                2130968824,
                2130968825,
                2130968826,
                2130968840,
                2130968841,
                2130968842,
                2130968843,
                2130968847,
                2130968848,
                2130968849,
                2130968850,
                2130968851,
                2130968852,
                2130968853,
                2130968854,
                2130968855,
                2130968856,
                2130968857,
                2130968859,
                2130968860,
                2130968862,
                2130968863,
                2130968864,
                2130968865,
                2130968866,
                2130968867,
                2130968868,
                2130968869,
                2130968870,
                2130968871,
                2130968872,
                2130968874,
                2130968875,
                2130968876,
                2130968877,
                2130968878,
                2130968879,
                2130968880,
                2130968881,
                2130968882,
                2130968883,
                2130968887,
                2130968888,
                2130968889,
                2130968890,
                2130968891,
                2130968892,
                2130968893,
                2130968894,
                2130968895,
                2130968896,
                2130968897,
                2130968901,
                2130968902,
                2130968903,
                2130968904,
                2130968905,
                2130968906,
                2130968907,
                2130968908,
                2130968909,
                2130968910,
                2130968911,
                2130968914,
                2130968915,
                2130968916,
                2130968917,
                2130968918,
                2130968919,
                2130968920,
                2130968921,
                2130968922,
                2130968923,
                2130968924,
                2130968929,
                2130968930,
                2130968931,
                2130968932,
                2130968933,
                2130968934,
                2130968935,
                2130968936,
                2130968937,
                2130968939,
                2130968940,
                2130968943,
                2130968944,
                2130968945,
                2130968946,
                2130968947,
                2130968948,
                2130968949,
                2130968950,
                2130968951,
                2130968952,
                2130968953,
                2130968956,
                2130968957,
                2130968958,
                2130968959,
                2130968960,
                2130968961,
                2130968962,
                2130968963,
                2130968964,
                2130968965,
                2130968966
        };
        public static final int[] styleableItem188 = new int[]{
                2130968734,
                2130968899
        };
        public static final int[] styleableItem189 = new int[]{
                2130968827,
                2130968828,
                2130968829,
                2130968830,
                2130968831,
                2130968832
        };
        public static final int[] styleableItem190 = new int[]{
                2130968833,
                2130968834,
                2130968835,
                2130968836,
                2130968837,
                2130968838
        };
        public static final int[] styleableItem191 = new int[]{
                2130968845,
                2130968968
        };
        public static final int[] styleableItem192 = new int[]{
                2130968721,
                2130968735,
                2130968773,
                2130968787,
                2130968788,
                2130968798,
                2130968846,
                2130968861,
                2130968886,
                2130968900,
                2130968913,
                2130968927,
                2130968928,
                2130968938,
                2130968942,
                2130968955
        };
        public static final int[] styleableItem193 = new int[]{
                2130968731,
                2130968732,
                2130968745,
                2130968746,
                2130968783,
                2130968784,
                2130968799,
                2130968800,
                2130968856,
                2130968857,
                2130968871,
                2130968872,
                2130968896,
                2130968897,
                2130968910,
                2130968911,
                2130968923,
                2130968924,
                2130968939,
                2130968940,
                2130968952,
                2130968953,
                2130968965,
                2130968966
        };
        public static final int[] styleableItem194 = new int[]{
                2130968720,
                2130968757,
                2130968758,
                2130968759,
                2130968760,
                2130968761,
                2130968762,
                2130968763,
                2130968764,
                2130968765,
                2130968766,
                2130968767,
                2130968768,
                2130968769,
                2130968770,
                2130968771,
                2130968772,
                2130968802,
                2130968803,
                2130968804,
                2130968805,
                2130968806,
                2130968807,
                2130968808,
                2130968809,
                2130968810,
                2130968811,
                2130968812,
                2130968813,
                2130968814,
                2130968815,
                2130968816,
                2130968839
        };
        public static final int[] styleableItem195 = new int[]{
                2130968817,
                2130968844
        };
        public static final int[] styleableItem196 = new int[]{
                2130968975,
                2130968983,
                2130969247,
                2130969427
        };
        public static final int[] styleableItem197 = new int[]{
                2130969137
        };
        public static final int[] styleableItem198 = new int[]{
                2130970074,
                2130970075,
                2130970076
        };
        public static final int[] styleableItem199 = new int[]{
                2130970303,
                2130970304,
                2130970305,
                2130970306,
                2130970307,
                2130970308,
                2130970309
        };
        public static final int[] styleableItem200 = new int[]{
                2130968718,
                2130968719,
                2130968733,
                2130968747,
                2130968785,
                2130968786,
                2130968801,
                2130968858,
                2130968873,
                2130968884,
                2130968885,
                2130968898,
                2130968912,
                2130968925,
                2130968926,
                2130968941,
                2130968954,
                2130968967
        };
        public static final int[] styleableItem201 = new int[]{
                2130969128,
                2130969208,
                2130969356,
                2130969384,
                2130969394,
                2130969647,
                2130969701,
                2130970267,
                2130970268,
                2130970281,
                2130970301,
                2130970302
        };
        public static final int[] styleableItem202 = new int[]{
                2130970327,
                2130970328,
                2130970330,
                2130970333
        };
        public static final int[] styleableItem203 = new int[]{
                2130970329,
                2130970331,
                2130970334,
                2130970335
        };
        public static final int[] styleableItem204 = new int[]{
                2130970332
        };

        private styleable() {
        }

    }

    public static final class xml {
        private xml() {
        }

    }
}
