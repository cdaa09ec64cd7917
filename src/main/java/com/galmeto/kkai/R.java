package com.galmeto.kkai;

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
        private color() {}
        public static final int color_7f0601a4=2131100068;
        public static final int color_7f060479=2131100793;
        public static final int color_7f06030a=2131100426;
        public static final int color_7f0605cc=2131101132;
        public static final int color_7f060404=2131100676;
        public static final int color_7f06030f=2131100431;
        public static final int color_7f060256=2131100246;
        public static final int color_7f0601c6=2131100102;
        public static final int color_7f0602c0=2131100352;
        public static final int color_7f0602ed=2131100397;
        public static final int color_7f0603d5=2131100629;
        public static final int color_7f0603f3=2131100659;
    }
    public static final class dimen {
        private dimen() {}
    }
    public static final class drawable {
        private drawable() {}
        public static final int drawable_7f080059=2131230809;
        public static final int drawable_7f0802b3=2131231411;
        public static final int drawable_7f0802b7=2131231415;
        public static final int drawable_7f080062=2131230818;
        public static final int drawable_7f080434=2131231796;
        public static final int drawable_7f080655=2131232341;
        public static final int drawable_7f0802b6=2131231414;
        public static final int drawable_7f08065c=2131232348;
        public static final int drawable_7f0802bd=2131231421;
        public static final int drawable_7f0802be=2131231422;
        public static final int drawable_7f0802bc=2131231420;
        public static final int drawable_7f08039a=2131231642;
        public static final int drawable_7f0802b4=2131231412;
        public static final int drawable_7f08039d=2131231645;
        public static final int drawable_7f080078=2131230840;
        public static final int drawable_7f081405=2131235845;
        public static final int drawable_7f0802bf=2131231423;
        public static final int drawable_7f080066=2131230822;
        public static final int drawable_7f08005d=2131230813;
        public static final int drawable_7f080371=2131231601;
        public static final int drawable_7f08005c=2131230812;
        public static final int drawable_7f08065d=2131232349;
        public static final int drawable_7f08065e=2131232350;
        public static final int drawable_7f08005e=2131230814;
        public static final int drawable_7f081404=2131235844;
        public static final int drawable_7f080061=2131230817;
        public static final int drawable_7f080394=2131231636;
        public static final int drawable_7f080072=2131230834;
        public static final int drawable_7f080073=2131230835;
    }
    public static final class id {
        private id() {}
        public static final int id_7f091667=2131301991;
        public static final int id_7f091950=2131302736;
        public static final int id_7f090378=2131297144;
        public static final int id_7f0900fc=2131296508;
        public static final int id_7f091178=2131300728;
        public static final int id_7f091a66=2131303014;
        public static final int id_7f0900e9=2131296489;
        public static final int id_7f090113=2131296531;
        public static final int id_7f090101=2131296513;
        public static final int id_7f09193f=2131302719;
        public static final int id_7f0900ff=2131296511;
        public static final int id_7f0900fb=2131296507;
        public static final int id_7f0900f7=2131296503;
        public static final int id_7f0900c4=2131296452;
        public static final int id_7f09166a=2131301994;
        public static final int id_7f090d36=2131299638;
        public static final int id_7f0911fa=2131300858;
        public static final int id_7f090358=2131297112;
        public static final int id_7f0911e5=2131300837;
        public static final int id_7f091c6c=2131303532;
        public static final int id_7f090109=2131296521;
        public static final int id_7f091944=2131302724;
        public static final int id_7f09010b=2131296523;
        public static final int id_7f09084e=2131298382;
        public static final int id_7f091a8d=2131303053;
        public static final int id_7f0900cf=2131296463;
        public static final int id_7f09061e=2131297822;
        public static final int id_7f091b8d=2131303309;
        public static final int id_7f0900d2=2131296466;
        public static final int id_7f0900ca=2131296458;
        public static final int id_7f091655=2131301973;
        public static final int id_7f09195b=2131302747;
        public static final int id_7f0900f4=2131296500;
        public static final int id_7f091b77=2131303287;
        public static final int id_7f091513=2131301651;
        public static final int id_7f090864=2131298404;
        public static final int id_7f0900dd=2131296477;
        public static final int id_7f091b26=2131303206;
        public static final int id_7f090106=2131296518;
        public static final int id_7f0900ef=2131296495;
        public static final int id_7f091b96=2131303318;
        public static final int id_7f091b91=2131303313;
        public static final int id_7f0900e8=2131296488;
        public static final int id_7f09010a=2131296522;
        public static final int id_7f091cea=2131303658;
        public static final int id_7f0900df=2131296479;
        public static final int id_7f0900fe=2131296510;
        public static final int id_7f0900d1=2131296465;
        public static final int id_7f0900e1=2131296481;
        public static final int id_7f090a0a=2131298826;
        public static final int id_7f09133f=2131301183;
        public static final int id_7f09010e=2131296526;
        public static final int id_7f0900d4=2131296468;
        public static final int id_7f0900ec=2131296492;
        public static final int id_7f090211=2131296785;
        public static final int id_7f0900d5=2131296469;
        public static final int id_7f090103=2131296515;
        public static final int id_7f090f05=2131300101;
        public static final int id_7f090efe=2131300094;
        public static final int id_7f091656=2131301974;
        public static final int id_7f0900d3=2131296467;
        public static final int id_7f0900f8=2131296504;
        public static final int id_7f0905a3=2131297699;
        public static final int id_7f090379=2131297145;
        public static final int id_7f09175e=2131302238;
        public static final int id_7f0900db=2131296475;
        public static final int id_7f091416=2131301398;
        public static final int id_7f090dab=2131299755;
        public static final int id_7f091a8a=2131303050;
        public static final int id_7f091a8e=2131303054;
        public static final int id_7f091949=2131302729;
        public static final int id_7f0900f0=2131296496;
        public static final int id_7f091b70=2131303280;
        public static final int id_7f090e0c=2131299852;
        public static final int id_7f090f01=2131300097;
        public static final int id_7f091669=2131301993;
        public static final int id_7f0900d0=2131296464;
        public static final int id_7f090607=2131297799;
        public static final int id_7f0911ea=2131300842;
        public static final int id_7f090105=2131296517;
        public static final int id_7f0908f0=2131298544;
        public static final int id_7f090f00=2131300096;
        public static final int id_7f0900dc=2131296476;
        public static final int id_7f0900f1=2131296497;
        public static final int id_7f090108=2131296520;
        public static final int id_7f090dae=2131299758;
        public static final int id_7f09084f=2131298383;
        public static final int id_7f09060c=2131297804;
        public static final int id_7f091658=2131301976;
        public static final int id_7f091b88=2131303304;
        public static final int id_7f0911fb=2131300859;
        public static final int id_7f0909f5=2131298805;
        public static final int id_7f0905a2=2131297698;
        public static final int id_7f09165a=2131301978;
        public static final int id_7f090100=2131296512;
        public static final int id_7f0900f6=2131296502;
        public static final int id_7f09010c=2131296524;
        public static final int id_7f091a61=2131303009;
        public static final int id_7f091189=2131300745;
        public static final int id_7f0900ce=2131296462;
        public static final int id_7f090e0b=2131299851;
        public static final int id_7f091984=2131302788;
        public static final int id_7f09010d=2131296525;
        public static final int id_7f09150f=2131301647;
        public static final int id_7f0901da=2131296730;
        public static final int id_7f09028c=2131296908;
        public static final int id_7f09175f=2131302239;
        public static final int id_7f0900ee=2131296494;
        public static final int id_7f091b92=2131303314;
        public static final int id_7f091188=2131300744;
        public static final int id_7f0900e7=2131296487;
        public static final int id_7f09194a=2131302730;
        public static final int id_7f091659=2131301977;
        public static final int id_7f0900f5=2131296501;
        public static final int id_7f090273=2131296883;
        public static final int id_7f0900f2=2131296498;
        public static final int id_7f09046e=2131297390;
        public static final int id_7f0900f3=2131296499;
        public static final int id_7f0900d8=2131296472;
        public static final int id_7f0900ea=2131296490;
        public static final int id_7f090e0a=2131299850;
        public static final int id_7f0900cb=2131296459;
        public static final int id_7f0900c7=2131296455;
        public static final int id_7f0900d9=2131296473;
        public static final int id_7f091948=2131302728;
        public static final int id_7f091583=2131301763;
        public static final int id_7f0900ed=2131296493;
        public static final int id_7f0911f9=2131300857;
        public static final int id_7f0900c6=2131296454;
        public static final int id_7f0900e3=2131296483;
        public static final int id_7f090107=2131296519;
        public static final int id_7f0905a4=2131297700;
        public static final int id_7f091b66=2131303270;
        public static final int id_7f090102=2131296514;
        public static final int id_7f0900f9=2131296505;
        public static final int id_7f0900e4=2131296484;
        public static final int id_7f0900c8=2131296456;
        public static final int id_7f091a8c=2131303052;
        public static final int id_7f0900e5=2131296485;
        public static final int id_7f091657=2131301975;
        public static final int id_7f091973=2131302771;
        public static final int id_7f0900c9=2131296457;
        public static final int id_7f0900da=2131296474;
        public static final int id_7f091181=2131300737;
        public static final int id_7f0900fd=2131296509;
        public static final int id_7f0915f1=2131301873;
        public static final int id_7f0900cc=2131296460;
        public static final int id_7f09010f=2131296527;
        public static final int id_7f091a8b=2131303051;
        public static final int id_7f091b40=2131303232;
        public static final int id_7f0900cd=2131296461;
        public static final int id_7f090110=2131296528;
        public static final int id_7f090111=2131296529;
        public static final int id_7f0904f7=2131297527;
        public static final int id_7f090eff=2131300095;
        public static final int id_7f09050a=2131297546;
        public static final int id_7f09195e=2131302750;
        public static final int id_7f0918d4=2131302612;
        public static final int id_7f090112=2131296530;
        public static final int id_7f091b63=2131303267;
        public static final int id_7f0900fa=2131296506;
        public static final int id_7f090f19=2131300121;
        public static final int id_7f09194f=2131302735;
        public static final int id_7f091514=2131301652;
    }
    public static final class integer {
        private integer() {}
    }
    public static final class interpolator {
        private interpolator() {}
    }
    public static final class layout {
        private layout() {}
        public static final int layout_7f0c036e=2131493742;
        public static final int layout_7f0c002d=2131492909;
        public static final int layout_7f0c003d=2131492925;
        public static final int layout_7f0c0040=2131492928;
        public static final int layout_7f0c0038=2131492920;
        public static final int layout_7f0c0132=2131493170;
        public static final int layout_7f0c036c=2131493740;
        public static final int layout_7f0c0133=2131493171;
        public static final int layout_7f0c003f=2131492927;
        public static final int layout_7f0c0134=2131493172;
        public static final int layout_7f0c009a=2131493018;
        public static final int layout_7f0c04dc=2131494108;
        public static final int layout_7f0c009b=2131493019;
        public static final int layout_7f0c0087=2131492999;
        public static final int layout_7f0c0130=2131493168;
        public static final int layout_7f0c003e=2131492926;
        public static final int layout_7f0c0131=2131493169;
        public static final int layout_7f0c003c=2131492924;
        public static final int layout_7f0c0138=2131493176;
        public static final int layout_7f0c009c=2131493020;
        public static final int layout_7f0c036f=2131493743;
        public static final int layout_7f0c0039=2131492921;
        public static final int layout_7f0c0033=2131492915;
        public static final int layout_7f0c012d=2131493165;
        public static final int layout_7f0c07e0=2131494880;
        public static final int layout_7f0c0031=2131492913;
        public static final int layout_7f0c0135=2131493173;
        public static final int layout_7f0c0136=2131493174;
        public static final int layout_7f0c0036=2131492918;
        public static final int layout_7f0c0137=2131493175;
        public static final int layout_7f0c0037=2131492919;
        public static final int layout_7f0c012e=2131493166;
        public static final int layout_7f0c003a=2131492922;
        public static final int layout_7f0c003b=2131492923;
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
        public static final int string_7f11044a=2131821642;
        public static final int string_7f1100c2=2131820738;
        public static final int string_7f111a89=2131827337;
        public static final int string_7f110450=2131821648;
        public static final int string_7f11044e=2131821646;
        public static final int string_7f110448=2131821640;
        public static final int string_7f110442=2131821634;
        public static final int string_7f11009a=2131820698;
        public static final int string_7f11089c=2131822748;
        public static final int string_7f110910=2131822864;
        public static final int string_7f1100a7=2131820711;
        public static final int string_7f1100aa=2131820714;
        public static final int string_7f1100a0=2131820704;
        public static final int string_7f11043c=2131821628;
        public static final int string_7f1100b7=2131820727;
        public static final int string_7f110658=2131822168;
        public static final int string_7f1100c7=2131820743;
        public static final int string_7f1100bf=2131820735;
        public static final int string_7f1108d9=2131822809;
        public static final int string_7f1100b8=2131820728;
        public static final int string_7f11044d=2131821645;
        public static final int string_7f1100a9=2131820713;
        public static final int string_7f1100ba=2131820730;
        public static final int string_7f11147d=2131825789;
        public static final int string_7f1100ad=2131820717;
        public static final int string_7f1100c4=2131820740;
        public static final int string_7f111a9b=2131827355;
        public static final int string_7f1100b0=2131820720;
        public static final int string_7f11062a=2131822122;
        public static final int string_7f1100ac=2131820716;
        public static final int string_7f110443=2131821635;
        public static final int string_7f1100b5=2131820725;
        public static final int string_7f1100c8=2131820744;
        public static final int string_7f1100a8=2131820712;
        public static final int string_7f110654=2131822164;
        public static final int string_7f1100b6=2131820726;
        public static final int string_7f110101=2131820801;
        public static final int string_7f110803=2131822595;
        public static final int string_7f11044f=2131821647;
        public static final int string_7f11043f=2131821631;
        public static final int string_7f111061=2131824737;
        public static final int string_7f1100a6=2131820710;
        public static final int string_7f1111f6=2131825142;
        public static final int string_7f111a8a=2131827338;
        public static final int string_7f1100c6=2131820742;
        public static final int string_7f1100be=2131820734;
        public static final int string_7f11043d=2131821629;
        public static final int string_7f111b14=2131827476;
        public static final int string_7f110402=2131821570;
        public static final int string_7f110437=2131821623;
        public static final int string_7f1100b2=2131820722;
        public static final int string_7f1100c3=2131820739;
        public static final int string_7f1100a1=2131820705;
        public static final int string_7f11009d=2131820701;
        public static final int string_7f1100b3=2131820723;
        public static final int string_7f1100c5=2131820741;
        public static final int string_7f11009c=2131820700;
        public static final int string_7f1100bb=2131820731;
        public static final int string_7f110661=2131822177;
        public static final int string_7f110451=2131821649;
        public static final int string_7f110444=2131821636;
        public static final int string_7f1100bc=2131820732;
        public static final int string_7f11009e=2131820702;
        public static final int string_7f1100bd=2131820733;
        public static final int string_7f11009f=2131820703;
        public static final int string_7f1100b4=2131820724;
        public static final int string_7f11044c=2131821644;
        public static final int string_7f1100a3=2131820707;
        public static final int string_7f111481=2131825793;
        public static final int string_7f1100a4=2131820708;
        public static final int string_7f1118d7=2131826903;
        public static final int string_7f111905=2131826949;
        public static final int string_7f111a81=2131827329;
        public static final int string_7f110445=2131821637;
    }
    public static final class style {
        private style() {}
        public static final int style_7f120109=2131886345;
        public static final int style_7f1201f5=2131886581;
    }
    public static final class styleable {
        private styleable() {}
        public static final int attrs_7f040052_29[]={
            2130968658, 2130968665,
            2130968666, 2130969145, 2130969146,
            2130969147, 2130969148, 2130969149,
            2130969150, 2130969189, 2130969229,
            2130969232, 2130969264, 2130969364,
            2130969371, 2130969380, 2130969381,
            2130969385, 2130969404, 2130969436,
            2130969619, 2130969746, 2130969799,
            2130969824, 2130969825, 2130970092,
            2130970096, 2130970218, 2130970230
        };
        public static final int attrs_010100b3_1[]={
            16842931
        };
        public static final int attrs_0101013f_1[]={
            16843071
        };
        public static final int attrs_empty[]={};
        public static final int attrs_7f040052_6[]={
            2130968658, 2130968665,
            2130969098, 2130969364, 2130970096,
            2130970230
        };
        public static final int attrs_7f0402c4_2[]={
            2130969284, 2130969416
        };
        public static final int attrs_010100f4_45[]={
            16842996, 16842997,
            2130968975, 2130968978, 2130968979,
            2130968980, 2130968981, 2130968982,
            2130968984, 2130969213, 2130969214,
            2130969215, 2130969216, 2130969217,
            2130969218, 2130969219, 2130969220,
            2130969225, 2130969226, 2130969227,
            2130969357, 2130969358, 2130969359,
            2130969807, 2130969808, 2130969809,
            2130969810, 2130969811, 2130969812,
            2130969813, 2130969814, 2130969819,
            2130969820, 2130969821, 2130969926,
            2130969927, 2130969928, 2130969929,
            2130969930, 2130969931, 2130969932,
            2130969933, 2130969939, 2130969940,
            2130969941
        };
        public static final int attrs_010100f4_45_copy[]={
            16842996, 16842997,
            2130968975, 2130968978, 2130968979,
            2130968980, 2130968981, 2130968982,
            2130968984, 2130969213, 2130969214,
            2130969215, 2130969216, 2130969217,
            2130969218, 2130969219, 2130969220,
            2130969225, 2130969226, 2130969227,
            2130969357, 2130969358, 2130969359,
            2130969807, 2130969808, 2130969809,
            2130969810, 2130969811, 2130969812,
            2130969813, 2130969814, 2130969819,
            2130969820, 2130969821, 2130969926,
            2130969927, 2130969928, 2130969929,
            2130969930, 2130969931, 2130969932,
            2130969933, 2130969939, 2130969940,
            2130969941
        };
        public static final int attrs_010100f4_45_copy2[]={
            16842996, 16842997,
            2130968975, 2130968978, 2130968979,
            2130968980, 2130968981, 2130968982,
            2130968984, 2130969213, 2130969214,
            2130969215, 2130969216, 2130969217,
            2130969218, 2130969219, 2130969220,
            2130969225, 2130969226, 2130969227,
            2130969357, 2130969358, 2130969359,
            2130969807, 2130969808, 2130969809,
            2130969810, 2130969811, 2130969812,
            2130969813, 2130969814, 2130969819,
            2130969820, 2130969821, 2130969926,
            2130969927, 2130969928, 2130969929,
            2130969930, 2130969931, 2130969932,
            2130969933, 2130969939, 2130969940,
            2130969941
        };
        public static final int attrs_01010098_67[]={
            16842904, 16842996,
            16842997, 2130968971, 2130968975,
            2130968978, 2130968979, 2130968980,
            2130968981, 2130968982, 2130968984,
            2130969213, 2130969214, 2130969215,
            2130969216, 2130969217, 2130969218,
            2130969219, 2130969220, 2130969221,
            2130969222, 2130969223, 2130969224,
            2130969225, 2130969226, 2130969227,
            2130969228, 2130969346, 2130969357,
            2130969358, 2130969359, 2130969807,
            2130969808, 2130969809, 2130969810,
            2130969811, 2130969812, 2130969813,
            2130969814, 2130969815, 2130969816,
            2130969817, 2130969818, 2130969819,
            2130969820, 2130969821, 2130969822,
            2130969926, 2130969927, 2130969928,
            2130969929, 2130969930, 2130969931,
            2130969932, 2130969933, 2130969935,
            2130969936, 2130969937, 2130969938,
            2130969939, 2130969940, 2130969941,
            2130969943, 2130970184, 2130970185,
            2130970186, 2130970187
        };
        public static final int attrs_010100f2_8[]={
            16842994, 2130969020,
            2130969021, 2130969606, 2130969607,
            2130969741, 2130969971, 2130969973
        };
        public static final int attrs_0101011c_6[]={
            16843036, 16843156,
            16843157, 16843158, 16843532,
            16843533
        };
        public static final int attrs_010100d0_2_01010199[]={
            16842960, 16843161
        };
        public static final int attrs_01010199_4[]={
            16843161, 16843849, 16843850,
            16843851
        };
        public static final int attrs_010100d4_8[]={
            16842964, 16843919,
            16844096, 2130969264, 2130969285,
            2130969594, 2130969595, 2130970078
        };
        public static final int attrs_7f0405d5_4[]={
            2130970069, 2130970070,
            2130970072, 2130970073
        };
        public static final int attrs_7f0403f3_2[]={
            2130969587, 2130969588
        };
        public static final int attrs_01010119_4[]={
            16843033, 2130969994,
            2130970213, 2130970214
        };
        public static final int attrs_01010142_4[]={
            16843074, 2130970207,
            2130970208, 2130970209
        };
        public static final int attrs_01010034_7_01010393[]={
            16842804, 16843117,
            16843118, 16843119, 16843120,
            16843666, 16843667
        };
        public static final int attrs_01010034_21[]={
            16842804, 2130968646,
            2130968647, 2130968648, 2130968649,
            2130968650, 2130969248, 2130969249,
            2130969250, 2130969251, 2130969253,
            2130969254, 2130969255, 2130969256,
            2130969310, 2130969335, 2130969344,
            2130969492, 2130969598, 2130970138,
            2130970174
        };
        public static final int attrs_01010057_127[]={
            16842839, 16842926,
            2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585,
            2130968586, 2130968587, 2130968588,
            2130968589, 2130968590, 2130968591,
            2130968592, 2130968594, 2130968595,
            2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604,
            2130968605, 2130968606, 2130968607,
            2130968608, 2130968609, 2130968610,
            2130968611, 2130968612, 2130968616,
            2130968618, 2130968619, 2130968620,
            2130968621, 2130968644, 2130968985,
            2130969013, 2130969014, 2130969015,
            2130969016, 2130969017, 2130969022,
            2130969023, 2130969045, 2130969054,
            2130969107, 2130969108, 2130969109,
            2130969110, 2130969111, 2130969112,
            2130969113, 2130969120, 2130969121,
            2130969127, 2130969160, 2130969209,
            2130969210, 2130969211, 2130969236,
            2130969238, 2130969258, 2130969259,
            2130969261, 2130969262, 2130969263,
            2130969380, 2130969397, 2130969602,
            2130969603, 2130969604, 2130969605,
            2130969608, 2130969609, 2130969610,
            2130969611, 2130969612, 2130969613,
            2130969614, 2130969615, 2130969616,
            2130969774, 2130969775, 2130969776,
            2130969798, 2130969800, 2130969850,
            2130969854, 2130969855, 2130969856,
            2130969921, 2130969922, 2130969924,
            2130969925, 2130969985, 2130969986,
            2130970104, 2130970149, 2130970151,
            2130970152, 2130970153, 2130970155,
            2130970156, 2130970157, 2130970158,
            2130970167, 2130970168, 2130970236,
            2130970237, 2130970238, 2130970239,
            2130970283, 2130970312, 2130970313,
            2130970314, 2130970315, 2130970316,
            2130970317, 2130970318, 2130970319,
            2130970320, 2130970321
        };
        public static final int attrs_7f040053_7[]={
            2130968659, 2130968671,
            2130968673, 2130969382, 2130969681,
            2130969753, 2130970282
        };
        public static final int attrs_7f04058c_3[]={
            2130969996, 2130969997,
            2130970044
        };
        public static final int attrs_7f040062_38[]={
            2130968674, 2130968675,
            2130968676, 2130968677, 2130968678,
            2130968679, 2130968680, 2130968681,
            2130968682, 2130968683, 2130968684,
            2130968685, 2130968686, 2130968687,
            2130968688, 2130968689, 2130968690,
            2130968691, 2130968692, 2130968693,
            2130968694, 2130968695, 2130968696,
            2130968697, 2130969204, 2130969402,
            2130969410, 2130969411, 2130969412,
            2130969413, 2130969414, 2130969415,
            2130969426, 2130969918, 2130970231,
            2130970232, 2130970233, 2130970234
        };
        public static final int attrs_01010139_9[]={
            16843065, 2130969369,
            2130969405, 2130969698, 2130969960,
            2130969962, 2130970249, 2130970252,
            2130970254
        };
        public static final int attrs_7f04058b_3[]={
            2130969995, 2130970014,
            2130970045
        };
        public static final int attrs_7f04005b_11_7f0404a9[]={
            2130968667, 2130969264,
            2130969297, 2130969298, 2130969299,
            2130969300, 2130969301, 2130969372,
            2130969766, 2130969768, 2130969769
        };
        public static final int attrs_7f040357_1[]={
            2130969431
        };
        public static final int attrs_0101011f_18[]={
            16843039, 16843840,
            2130968667, 2130968704, 2130968705,
            2130968706, 2130968707, 2130968708,
            2130968710, 2130968711, 2130968712,
            2130969354, 2130969766, 2130969768,
            2130969769, 2130969772, 2130969954,
            2130969957
        };
        public static final int attrs_7f040030_1[]={
            2130968624
        };
        public static final int attrs_0101013f_13[]={
            16843071, 16843072,
            2130969026, 2130969027, 2130969028,
            2130969030, 2130969031, 2130969032,
            2130969151, 2130969152, 2130969154,
            2130969155, 2130969157
        };
        public static final int attrs_7f0401ca_10[]={
            2130969034, 2130969035,
            2130969036, 2130969037, 2130969038,
            2130969039, 2130969040, 2130969041,
            2130969042, 2130969043
        };
        public static final int attrs_01010034_42[]={
            16842804, 16842901,
            16842904, 16842923, 16843039,
            16843087, 16843237, 2130969048,
            2130969049, 2130969052, 2130969053,
            2130969055, 2130969056, 2130969057,
            2130969059, 2130969060, 2130969061,
            2130969062, 2130969063, 2130969064,
            2130969065, 2130969070, 2130969071,
            2130969072, 2130969074, 2130969091,
            2130969092, 2130969093, 2130969094,
            2130969095, 2130969096, 2130969097,
            2130969276, 2130969370, 2130969386,
            2130969390, 2130969880, 2130969954,
            2130969957, 2130969968, 2130970169,
            2130970181
        };
        public static final int attrs_7f0401d7_7[]={
            2130969047, 2130969066,
            2130969067, 2130969068, 2130969944,
            2130969974, 2130969975
        };
        public static final int attrs_7f040034_25[]={
            2130968628, 2130968632,
            2130968635, 2130968637, 2130968713,
            2130968714, 2130969241, 2130969242,
            2130969348, 2130969349, 2130969373,
            2130969375, 2130969377, 2130969597,
            2130969690, 2130969801, 2130970062,
            2130970101, 2130970175, 2130970269,
            2130970270, 2130970271, 2130970277,
            2130970278, 2130970279
        };
        public static final int attrs_7f04033e_3[]={
            2130969406, 2130969408,
            2130969409
        };
        public static final int attrs_7f04058b_18[]={
            2130969995, 2130969997,
            2130970001, 2130970002, 2130970003,
            2130970004, 2130970005, 2130970006,
            2130970028, 2130970045, 2130970048,
            2130970049, 2130970050, 2130970051,
            2130970052, 2130970053, 2130970054,
            2130970057
        };
        public static final int attrs_7f04058b_22[]={
            2130969995, 2130969997,
            2130970001, 2130970002, 2130970003,
            2130970004, 2130970005, 2130970006,
            2130970015, 2130970028, 2130970045,
            2130970048, 2130970049, 2130970050,
            2130970052, 2130970053, 2130970054,
            2130970055, 2130970056, 2130970057,
            2130970058, 2130970059
        };
        public static final int attrs_7f0401ff_2[]={
            2130969087, 2130969090
        };
        public static final int attrs_7f040200_3[]={
            2130969088, 2130969672,
            2130969945
        };
        public static final int attrs_7f04020f_20[]={
            2130969103, 2130969104,
            2130969158, 2130969287, 2130969288,
            2130969289, 2130969290, 2130969291,
            2130969292, 2130969293, 2130969296,
            2130969347, 2130969688, 2130969915,
            2130969917, 2130970079, 2130970218,
            2130970220, 2130970221, 2130970235
        };
        public static final int attrs_7f04039e_2[]={
            2130969502, 2130969503
        };
        public static final int attrs_010101a5_3[]={
            16843173, 16843551,
            2130968625
        };
        public static final int attrs_01010107_4[]={
            16843015, 2130969018,
            2130969024, 2130969025
        };
        public static final int attrs_7f040029_5[]={
            2130968617, 2130968642,
            2130969212, 2130969424, 2130970081
        };
        public static final int attrs_7f040399_7[]={
            2130969497, 2130969566,
            2130969567, 2130969568, 2130969569,
            2130969570, 2130969586
        };
        public static final int attrs_010100c4_124[]={
            16842948, 16842960,
            16842972, 16842996, 16842997,
            16842999, 16843000, 16843001,
            16843002, 16843039, 16843040,
            16843071, 16843072, 16843551,
            16843552, 16843553, 16843554,
            16843555, 16843556, 16843557,
            16843558, 16843559, 16843560,
            16843701, 16843702, 16843770,
            16843840, 2130968629, 2130968630,
            2130968699, 2130968700, 2130968701,
            2130969044, 2130969140, 2130969141,
            2130969246, 2130969314, 2130969315,
            2130969316, 2130969317, 2130969318,
            2130969319, 2130969320, 2130969321,
            2130969322, 2130969323, 2130969324,
            2130969325, 2130969326, 2130969328,
            2130969329, 2130969330, 2130969331,
            2130969332, 2130969360, 2130969504,
            2130969505, 2130969506, 2130969507,
            2130969508, 2130969509, 2130969510,
            2130969511, 2130969512, 2130969513,
            2130969514, 2130969515, 2130969516,
            2130969517, 2130969518, 2130969519,
            2130969520, 2130969521, 2130969522,
            2130969523, 2130969524, 2130969525,
            2130969526, 2130969527, 2130969528,
            2130969529, 2130969530, 2130969531,
            2130969532, 2130969533, 2130969534,
            2130969535, 2130969536, 2130969537,
            2130969538, 2130969539, 2130969540,
            2130969541, 2130969542, 2130969543,
            2130969544, 2130969545, 2130969546,
            2130969547, 2130969548, 2130969549,
            2130969551, 2130969552, 2130969556,
            2130969557, 2130969558, 2130969559,
            2130969560, 2130969561, 2130969562,
            2130969572, 2130969593, 2130969733,
            2130969734, 2130969783, 2130969791,
            2130969796, 2130969844, 2130969845,
            2130969846, 2130970257, 2130970259,
            2130970261, 2130970288
        };
        public static final int attrs_010100c4_115[]={
            16842948, 16842965,
            16842966, 16842967, 16842968,
            16842969, 16842972, 16842996,
            16842997, 16842998, 16842999,
            16843000, 16843001, 16843002,
            16843039, 16843040, 16843071,
            16843072, 16843699, 16843700,
            16843701, 16843702, 16843840,
            16844091, 16844092, 2130968699,
            2130968700, 2130968701, 2130969044,
            2130969078, 2130969079, 2130969080,
            2130969081, 2130969082, 2130969137,
            2130969140, 2130969141, 2130969314,
            2130969315, 2130969316, 2130969317,
            2130969318, 2130969319, 2130969320,
            2130969321, 2130969322, 2130969323,
            2130969324, 2130969325, 2130969326,
            2130969328, 2130969329, 2130969330,
            2130969331, 2130969332, 2130969360,
            2130969494, 2130969504, 2130969505,
            2130969506, 2130969507, 2130969508,
            2130969509, 2130969510, 2130969511,
            2130969512, 2130969513, 2130969514,
            2130969515, 2130969516, 2130969517,
            2130969518, 2130969519, 2130969520,
            2130969521, 2130969522, 2130969523,
            2130969524, 2130969525, 2130969526,
            2130969527, 2130969528, 2130969529,
            2130969530, 2130969531, 2130969532,
            2130969533, 2130969534, 2130969535,
            2130969536, 2130969537, 2130969538,
            2130969539, 2130969540, 2130969541,
            2130969542, 2130969543, 2130969544,
            2130969545, 2130969546, 2130969547,
            2130969548, 2130969549, 2130969551,
            2130969552, 2130969556, 2130969557,
            2130969558, 2130969559, 2130969560,
            2130969561, 2130969562, 2130969572,
            2130969584, 2130969593
        };
        public static final int attrs_7f04050a_4[]={
            2130969866, 2130969867,
            2130969868, 2130969869
        };
        public static final int attrs_7f040237_2[]={
            2130969143, 2130969795
        };
        public static final int attrs_010100c4_108[]={
            16842948, 16842960,
            16842972, 16842996, 16842997,
            16842999, 16843000, 16843001,
            16843002, 16843039, 16843040,
            16843071, 16843072, 16843551,
            16843552, 16843553, 16843554,
            16843555, 16843556, 16843557,
            16843558, 16843559, 16843560,
            16843701, 16843702, 16843770,
            16843840, 2130968629, 2130968630,
            2130968699, 2130968700, 2130968701,
            2130969044, 2130969140, 2130969246,
            2130969314, 2130969315, 2130969316,
            2130969317, 2130969318, 2130969319,
            2130969320, 2130969321, 2130969322,
            2130969323, 2130969324, 2130969325,
            2130969326, 2130969328, 2130969329,
            2130969330, 2130969331, 2130969332,
            2130969360, 2130969504, 2130969505,
            2130969506, 2130969510, 2130969514,
            2130969515, 2130969516, 2130969519,
            2130969520, 2130969521, 2130969522,
            2130969523, 2130969524, 2130969525,
            2130969526, 2130969527, 2130969528,
            2130969529, 2130969530, 2130969533,
            2130969538, 2130969539, 2130969542,
            2130969543, 2130969544, 2130969545,
            2130969546, 2130969547, 2130969548,
            2130969549, 2130969551, 2130969552,
            2130969556, 2130969557, 2130969558,
            2130969559, 2130969560, 2130969561,
            2130969562, 2130969572, 2130969593,
            2130969733, 2130969734, 2130969735,
            2130969783, 2130969791, 2130969796,
            2130969844, 2130969845, 2130969846,
            2130970257, 2130970259, 2130970261,
            2130970288
        };
        public static final int attrs_010100c4_122[]={
            16842948, 16842960,
            16842972, 16842996, 16842997,
            16842999, 16843000, 16843001,
            16843002, 16843039, 16843040,
            16843071, 16843072, 16843189,
            16843190, 16843551, 16843552,
            16843553, 16843554, 16843555,
            16843556, 16843557, 16843558,
            16843559, 16843560, 16843701,
            16843702, 16843770, 16843840,
            2130968629, 2130968630, 2130968699,
            2130968700, 2130968701, 2130969044,
            2130969136, 2130969140, 2130969141,
            2130969207, 2130969246, 2130969314,
            2130969315, 2130969316, 2130969317,
            2130969318, 2130969319, 2130969320,
            2130969321, 2130969322, 2130969323,
            2130969324, 2130969325, 2130969326,
            2130969328, 2130969329, 2130969330,
            2130969331, 2130969332, 2130969360,
            2130969504, 2130969505, 2130969506,
            2130969507, 2130969508, 2130969509,
            2130969510, 2130969511, 2130969512,
            2130969513, 2130969514, 2130969515,
            2130969516, 2130969517, 2130969518,
            2130969519, 2130969520, 2130969521,
            2130969523, 2130969524, 2130969525,
            2130969526, 2130969527, 2130969528,
            2130969529, 2130969530, 2130969531,
            2130969532, 2130969533, 2130969534,
            2130969535, 2130969536, 2130969537,
            2130969538, 2130969539, 2130969540,
            2130969541, 2130969542, 2130969543,
            2130969544, 2130969546, 2130969547,
            2130969548, 2130969549, 2130969551,
            2130969552, 2130969556, 2130969557,
            2130969558, 2130969559, 2130969560,
            2130969561, 2130969562, 2130969572,
            2130969593, 2130969733, 2130969734,
            2130969783, 2130969791, 2130969796,
            2130969846, 2130970259, 2130970261
        };
        public static final int attrs_7f04036f_2[]={
            2130969455, 2130970077
        };
        public static final int attrs_010100b3_7[]={
            16842931, 2130969499,
            2130969500, 2130969501, 2130969550,
            2130969565, 2130969571
        };
        public static final int attrs_7f040041_11[]={
            2130968641, 2130969183,
            2130969184, 2130969185, 2130969186,
            2130969187, 2130969188, 2130969190,
            2130969191, 2130969192, 2130969696
        };
        public static final int attrs_7f040255_6[]={
            2130969173, 2130969364,
            2130969648, 2130969752, 2130969942,
            2130970311
        };
        public static final int attrs_7f040269_5[]={
            2130969193, 2130969194,
            2130969195, 2130969239, 2130969240
        };
        public static final int attrs_7f040497_2[]={
            2130969751, 2130969934
        };
        public static final int attrs_7f04003e_8[]={
            2130968638, 2130968639,
            2130968698, 2130969106, 2130969252,
            2130969353, 2130969984, 2130970195
        };
        public static final int attrs_7f04020e_6[]={
            2130969102, 2130969264,
            2130969294, 2130969370, 2130969968,
            2130969972
        };
        public static final int attrs_7f04007e_2[]={
            2130968702, 2130968703
        };
        public static final int attrs_7f04002e_12[]={
            2130968622, 2130968623,
            2130969233, 2130969234, 2130969235,
            2130969311, 2130969312, 2130969452,
            2130969687, 2130969963, 2130969964,
            2130969965
        };
        public static final int attrs_7f04039a_10[]={
            2130969498, 2130969553,
            2130969554, 2130969555, 2130969580,
            2130969581, 2130969582, 2130969583,
            2130969585, 2130969592
        };
        public static final int attrs_0101000e_17[]={
            16842766, 2130968667,
            2130968668, 2130968974, 2130969264,
            2130969276, 2130969302, 2130969303,
            2130969370, 2130969383, 2130969685,
            2130969806, 2130969880, 2130969954,
            2130969957, 2130969968, 2130970275
        };
        public static final int attrs_7f04007e_1[]={
            2130968702
        };
        public static final int attrs_7f040365_2[]={
            2130969445, 2130969600
        };
        public static final int attrs_7f0402f8_7[]={
            2130969336, 2130969337,
            2130969338, 2130969339, 2130969340,
            2130969341, 2130969342
        };
        public static final int attrs_01010532_10[]={
            16844082, 16844083,
            16844095, 16844143, 16844144,
            2130969334, 2130969343, 2130969344,
            2130969345, 2130970266
        };
        public static final int attrs_01010109_3[]={
            16843017, 16843264,
            2130969350
        };
        public static final int attrs_01010003_3[]={
            16842755, 16842960,
            16842961
        };
        public static final int attrs_01010003_2[]={
            16842755, 16842961
        };
        public static final int attrs_0101019d_12[]={
            16843165, 16843166,
            16843169, 16843170, 16843171,
            16843172, 16843265, 16843275,
            16844048, 16844049, 16844050,
            16844051
        };
        public static final int attrs_010101a5_2[]={
            16843173, 16844052
        };
        public static final int attrs_7f040411_5[]={
            2130969617, 2130969618,
            2130969872, 2130969873, 2130969874
        };
        public static final int attrs_7f040033_14[]={
            2130968627, 2130968969,
            2130969005, 2130969159, 2130969180,
            2130969398, 2130969399, 2130969400,
            2130969401, 2130969764, 2130969894,
            2130969900, 2130969912, 2130970290
        };
        public static final int attrs_7f0404a6_4[]={
            2130969766, 2130969768,
            2130969769, 2130969772
        };
        public static final int attrs_7f0401ae_7[]={
            2130969006, 2130969007,
            2130969008, 2130969009, 2130969010,
            2130969011, 2130969012
        };
        public static final int attrs_0101031f_19[]={
            16843551, 16843552,
            16843553, 16843554, 16843555,
            16843556, 16843557, 16843558,
            16843559, 16843560, 16843770,
            16843840, 2130969182, 2130969351,
            2130969733, 2130969735, 2130970257,
            2130970259, 2130970261
        };
        public static final int attrs_0101031f_21_7f0406b8[]={
            16843551, 16843554,
            16843555, 16843556, 16843557,
            16843558, 16843559, 16843560,
            16843770, 16843840, 2130969182,
            2130969351, 2130969733, 2130969735,
            2130970259, 2130970261, 2130970292,
            2130970293, 2130970294, 2130970295,
            2130970296
        };
        public static final int attrs_empty_copy[]=new int[0];
        public static final int attrs_empty_copy2[]=new int[0];
        public static final int attrs_empty_copy3[]=new int[0];
        public static final int attrs_7f04025e_12[]={
            2130969182, 2130969246,
            2130969351, 2130969453, 2130969735,
            2130969783, 2130969786, 2130969787,
            2130969788, 2130969789, 2130969976,
            2130970259
        };
        public static final int attrs_0101031f_21_7f0406b7[]={
            16843551, 16843554,
            16843555, 16843556, 16843557,
            16843558, 16843559, 16843560,
            16843770, 16843840, 2130969182,
            2130969351, 2130969733, 2130969735,
            2130970259, 2130970261, 2130970291,
            2130970292, 2130970293, 2130970294,
            2130970295
        };
        public static final int attrs_7f040307_13[]={
            2130969351, 2130969735,
            2130969736, 2130969737, 2130969755,
            2130969757, 2130969758, 2130970263,
            2130970264, 2130970265, 2130970285,
            2130970286, 2130970287
        };
        public static final int attrs_7f04034d_21[]={
            2130969421, 2130969425,
            2130969478, 2130969480, 2130969482,
            2130969483, 2130969484, 2130969485,
            2130969486, 2130969487, 2130969488,
            2130969489, 2130969490, 2130969599,
            2130969682, 2130969688, 2130969689,
            2130969699, 2130969923, 2130969974,
            2130970322
        };
        public static final int attrs_010100c4_76[]={
            16842948, 16842996,
            16842997, 16842999, 16843000,
            16843001, 16843002, 16843701,
            16843702, 2130968699, 2130968700,
            2130968701, 2130969044, 2130969140,
            2130969141, 2130969360, 2130969504,
            2130969505, 2130969506, 2130969507,
            2130969508, 2130969509, 2130969510,
            2130969511, 2130969512, 2130969513,
            2130969514, 2130969515, 2130969516,
            2130969517, 2130969518, 2130969519,
            2130969520, 2130969521, 2130969522,
            2130969523, 2130969524, 2130969525,
            2130969526, 2130969527, 2130969528,
            2130969529, 2130969530, 2130969531,
            2130969532, 2130969533, 2130969534,
            2130969535, 2130969536, 2130969537,
            2130969539, 2130969540, 2130969541,
            2130969542, 2130969543, 2130969544,
            2130969545, 2130969546, 2130969547,
            2130969548, 2130969549, 2130969551,
            2130969552, 2130969556, 2130969557,
            2130969558, 2130969559, 2130969560,
            2130969561, 2130969562, 2130969572,
            2130969593, 2130969684, 2130969692,
            2130969697, 2130969703
        };
        public static final int attrs_7f04048b_1[]={
            2130969739
        };
        public static final int attrs_010100af_9[]={
            16842927, 16842948,
            16843046, 16843047, 16843048,
            2130969232, 2130969237, 2130969693,
            2130969966
        };
        public static final int attrs_010100b3_4[]={
            16842931, 16842996,
            16842997, 16843137
        };
        public static final int attrs_7f04033b_2[]={
            2130969403, 2130969407
        };
        public static final int attrs_010102ac_2[]={
            16843436, 16843437
        };
        public static final int attrs_010100f4_8[]={
            16842996, 16842997,
            2130969129, 2130969130, 2130969131,
            2130969132, 2130969133, 2130969134
        };
        public static final int attrs_7f040428_7[]={
            2130969640, 2130969641,
            2130969642, 2130969643, 2130969644,
            2130969645, 2130969646
        };
        public static final int attrs_7f040417_17[]={
            2130969623, 2130969624,
            2130969625, 2130969626, 2130969627,
            2130969628, 2130969629, 2130969630,
            2130969631, 2130969632, 2130969633,
            2130969634, 2130969635, 2130969636,
            2130969637, 2130969638, 2130969639
        };
        public static final int attrs_7f04008b_1[]={
            2130968715
        };
        public static final int attrs_7f040054_4[]={
            2130968660, 2130968661,
            2130968662, 2130968663
        };
        public static final int attrs_7f040431_5[]={
            2130969649, 2130969650,
            2130969651, 2130969652, 2130969653
        };
        public static final int attrs_01010220_1[]={
            16843296
        };
        public static final int attrs_010100d4_21[]={
            16842964, 16843191,
            16843192, 16843193, 16843194,
            16843237, 2130968667, 2130968668,
            2130969167, 2130969264, 2130969385,
            2130969387, 2130969388, 2130969389,
            2130969391, 2130969392, 2130969880,
            2130969954, 2130969957, 2130970083,
            2130970085
        };
        public static final int attrs_7f0401d6_3[]={
            2130969046, 2130969944,
            2130969975
        };
        public static final int attrs_0101020d_10[]={
            16843277, 2130969196,
            2130969197, 2130969198, 2130969199,
            2130969750, 2130969853, 2130970323,
            2130970324, 2130970325
        };
        public static final int attrs_010101b7_10[]={
            16843191, 16843192,
            16843193, 16843194, 2130969429,
            2130969438, 2130969439, 2130969446,
            2130969447, 2130969451
        };
        public static final int attrs_010101e5_12[]={
            16843237, 2130969029,
            2130969048, 2130969050, 2130969051,
            2130969052, 2130969880, 2130969954,
            2130969957, 2130970071, 2130970083,
            2130970085
        };
        public static final int attrs_7f0401c0_2[]={
            2130969024, 2130970276
        };
        public static final int attrs_7f0401c0_2_copy[]={
            2130969024, 2130970276
        };
        public static final int attrs_7f040562_2[]={
            2130969954, 2130969957
        };
        public static final int attrs_010104b6_3[]={
            16843958, 16844159,
            2130969598
        };
        public static final int attrs_01010034_3_7f0403fe[]={
            16842804, 16844159,
            2130969598
        };
        public static final int attrs_7f040201_2[]={
            2130969089, 2130969454
        };
        public static final int attrs_7f040491_3[]={
            2130969745, 2130970093,
            2130970219
        };
        public static final int attrs_0101000e_6[]={
            16842766, 16842960,
            16843156, 16843230, 16843231,
            16843232
        };
        public static final int attrs_01010002_23[]={
            16842754, 16842766,
            16842960, 16843014, 16843156,
            16843230, 16843231, 16843233,
            16843234, 16843235, 16843236,
            16843237, 16843375, 2130968593,
            2130968613, 2130968615, 2130968626,
            2130969144, 2130969391, 2130969392,
            2130969754, 2130969961, 2130970241
        };
        public static final int attrs_010100ae_9[]={
            16842926, 16843052,
            16843053, 16843054, 16843055,
            16843056, 16843057, 2130969805,
            2130970090
        };
        public static final int attrs_7f040468_6[]={
            2130969704, 2130969705,
            2130969706, 2130969707, 2130969708,
            2130969709
        };
        public static final int attrs_7f040035_10[]={
            2130968629, 2130968630,
            2130969246, 2130969732, 2130969734,
            2130969783, 2130969844, 2130969845,
            2130969846, 2130970259
        };
        public static final int attrs_7f04047a_8[]={
            2130969722, 2130969723,
            2130969724, 2130969725, 2130969726,
            2130969727, 2130969728, 2130969729
        };
        public static final int attrs_7f04049c_2[]={
            2130969756, 2130969759
        };
        public static final int attrs_01010095_25[]={
            16842901, 16842902,
            16842903, 16842904, 16842927,
            16843087, 16843108, 16843692,
            16844085, 2130968972, 2130968973,
            2130969913, 2130970161, 2130970162,
            2130970163, 2130970164, 2130970165,
            2130970176, 2130970177, 2130970178,
            2130970179, 2130970189, 2130970190,
            2130970191, 2130970192
        };
        public static final int attrs_7f04003a_6[]={
            2130968634, 2130969181,
            2130969494, 2130969710, 2130969733,
            2130969969
        };
        public static final int attrs_7f040270_2[]={
            2130969200, 2130969495
        };
        public static final int attrs_7f040616_3[]={
            2130970134, 2130970135,
            2130970136
        };
        public static final int attrs_7f04048e_1[]={
            2130969742
        };
        public static final int attrs_7f04005b_11_7f04045e[]={
            2130968667, 2130969264,
            2130969428, 2130969433, 2130969434,
            2130969437, 2130969449, 2130969450,
            2130969451, 2130969491, 2130969694
        };
        public static final int attrs_7f040313_2[]={
            2130969363, 2130969695
        };
        public static final int attrs_010100d4_23[]={
            16842964, 16842973,
            16843039, 2130969264, 2130969363,
            2130969428, 2130969430, 2130969432,
            2130969433, 2130969434, 2130969435,
            2130969438, 2130969439, 2130969440,
            2130969441, 2130969442, 2130969443,
            2130969444, 2130969448, 2130969451,
            2130969694, 2130969954, 2130969957
        };
        public static final int attrs_7f0401fd_2[]={
            2130969085, 2130970133
        };
        public static final int attrs_7f040043_19[]={
            2130968643, 2130969243,
            2130969244, 2130969245, 2130969596,
            2130969678, 2130969691, 2130969738,
            2130969749, 2130969761, 2130969893,
            2130969988, 2130969989, 2130969990,
            2130969991, 2130969992, 2130970245,
            2130970246, 2130970247
        };
        public static final int attrs_7f0404b6_18[]={
            2130969782, 2130969827,
            2130969828, 2130969829, 2130969830,
            2130969831, 2130969832, 2130969833,
            2130969834, 2130969835, 2130969836,
            2130969837, 2130969838, 2130969839,
            2130969840, 2130969841, 2130969842,
            2130969843
        };
        public static final int attrs_7f04019d_9[]={
            2130968989, 2130969075,
            2130969230, 2130969231, 2130969333,
            2130969683, 2130969826, 2130969851,
            2130969870
        };
        public static final int attrs_7f0403dc_9[]={
            2130969564, 2130969573,
            2130969574, 2130969575, 2130969576,
            2130969577, 2130969578, 2130969579,
            2130969591
        };
        public static final int attrs_01010176_3[]={
            16843126, 16843465,
            2130969763
        };
        public static final int attrs_7f0405d4_1[]={
            2130970068
        };
        public static final int attrs_010100dc_5[]={
            16842972, 16843551,
            2130969538, 2130969733, 2130970288
        };
        public static final int attrs_7f0401fe_9[]={
            2130969086, 2130969906,
            2130969907, 2130969908, 2130969909,
            2130969910, 2130969911, 2130970086,
            2130970088
        };
        public static final int attrs_7f040448_1[]={
            2130969672
        };
        public static final int attrs_7f040464_2[]={
            2130969700, 2130970280
        };
        public static final int attrs_7f0404a5_2[]={
            2130969765, 2130969771
        };
        public static final int attrs_010100c4_12[]={
            16842948, 16842987,
            16842993, 2130969304, 2130969305,
            2130969306, 2130969307, 2130969308,
            2130969496, 2130969879, 2130969982,
            2130970060
        };
        public static final int attrs_7f040529_6[]={
            2130969897, 2130969898,
            2130969899, 2130969903, 2130969904,
            2130969905
        };
        public static final int attrs_7f04044d_9[]={
            2130969677, 2130969895,
            2130969896, 2130969901, 2130969902,
            2130970089, 2130970166, 2130970173,
            2130970180
        };
        public static final int attrs_0101011d_13[]={
            16843037, 2130969881,
            2130969882, 2130969883, 2130969884,
            2130969885, 2130969886, 2130969887,
            2130969888, 2130969889, 2130969890,
            2130969891, 2130969892
        };
        public static final int attrs_7f040038_6[]={
            2130968632, 2130968645,
            2130969083, 2130969309, 2130969621,
            2130969981
        };
        public static final int attrs_7f04034b_1[]={
            2130969419
        };
        public static final int attrs_7f040085_1[]={
            2130968709
        };
        public static final int attrs_010100da_17[]={
            16842970, 16843039,
            16843296, 16843364, 2130969091,
            2130969135, 2130969201, 2130969355,
            2130969393, 2130969493, 2130969847,
            2130969848, 2130969919, 2130969920,
            2130970091, 2130970100, 2130970289
        };
        public static final int attrs_7f04055c_6[]={
            2130969948, 2130969949,
            2130969950, 2130969951, 2130969952,
            2130969953
        };
        public static final int attrs_7f04024a_10[]={
            2130969162, 2130969163,
            2130969164, 2130969165, 2130969166,
            2130969168, 2130969169, 2130969170,
            2130969171, 2130969172
        };
        public static final int attrs_7f04023f_11[]={
            2130969151, 2130969152,
            2130969153, 2130969154, 2130969155,
            2130969156, 2130969157, 2130969954,
            2130969957, 2130970083, 2130970085
        };
        public static final int attrs_0101000e_22[]={
            16842766, 16842788,
            16843078, 16843486, 16843487,
            2130969361, 2130969362, 2130969479,
            2130969481, 2130970196, 2130970197,
            2130970198, 2130970199, 2130970200,
            2130970204, 2130970205, 2130970206,
            2130970210, 2130970249, 2130970250,
            2130970251, 2130970253
        };
        public static final int attrs_010100ea_37[]={
            16842986, 16842987,
            2130969995, 2130969998, 2130969999,
            2130970000, 2130970007, 2130970008,
            2130970009, 2130970010, 2130970011,
            2130970012, 2130970013, 2130970016,
            2130970017, 2130970018, 2130970019,
            2130970020, 2130970021, 2130970023,
            2130970024, 2130970025, 2130970026,
            2130970029, 2130970030, 2130970033,
            2130970034, 2130970035, 2130970036,
            2130970037, 2130970038, 2130970039,
            2130970040, 2130970041, 2130970042,
            2130970045, 2130970046
        };
        public static final int attrs_7f0403f5_2[]={
            2130969589, 2130969590
        };
        public static final int attrs_7f04057a_3[]={
            2130969978, 2130969979,
            2130969980
        };
        public static final int attrs_0101011f_8[]={
            16843039, 2130968614,
            2130968631, 2130968664, 2130968667,
            2130968668, 2130969264, 2130969679
        };
        public static final int attrs_010100b2_5[]={
            16842930, 16843126,
            16843131, 16843362, 2130969799
        };
        public static final int attrs_010100d0_2_7f040236[]={
            16842960, 2130969142
        };
        public static final int attrs_0101011c_6_copy[]={
            16843036, 16843156,
            16843157, 16843158, 16843532,
            16843533
        };
        public static final int attrs_01010199_1[]={
            16843161
        };
        public static final int attrs_7f040272_1[]={
            2130969202
        };
        public static final int attrs_7f04034a_4[]={
            2130969418, 2130969762,
            2130969947, 2130970084
        };
        public static final int attrs_7f040040_6[]={
            2130968640, 2130969773,
            2130969849, 2130969993, 2130970211,
            2130970326
        };
        public static final int attrs_7f04008d_1[]={
            2130968717
        };
        public static final int attrs_7f040370_22[]={
            2130969456, 2130969457,
            2130969458, 2130969459, 2130969460,
            2130969461, 2130969462, 2130969463,
            2130969464, 2130969465, 2130969466,
            2130969467, 2130969468, 2130969469,
            2130969470, 2130969471, 2130969472,
            2130969473, 2130969474, 2130969475,
            2130969476, 2130969477
        };
        public static final int attrs_01010124_14[]={
            16843044, 16843045,
            16843074, 2130969970, 2130969987,
            2130970102, 2130970103, 2130970105,
            2130970201, 2130970202, 2130970203,
            2130970248, 2130970255, 2130970256
        };
        public static final int attrs_7f0406a4_1[]={
            2130970276
        };
        public static final int attrs_01010002_3[]={
            16842754, 16842994,
            16843087
        };
        public static final int attrs_7f0405fa_26[]={
            2130970106, 2130970107,
            2130970108, 2130970109, 2130970110,
            2130970111, 2130970112, 2130970113,
            2130970114, 2130970115, 2130970116,
            2130970117, 2130970118, 2130970119,
            2130970120, 2130970121, 2130970122,
            2130970123, 2130970124, 2130970125,
            2130970126, 2130970127, 2130970128,
            2130970130, 2130970131, 2130970132
        };
        public static final int attrs_01010095_16[]={
            16842901, 16842902,
            16842903, 16842904, 16842906,
            16842907, 16843105, 16843106,
            16843107, 16843108, 16843692,
            16844165, 2130969335, 2130969344,
            2130970138, 2130970174
        };
        public static final int attrs_01010095_14[]={
            16842901, 16842902,
            16842903, 16843087, 16843105,
            16843106, 16843107, 16843108,
            16843692, 2130968972, 2130968973,
            2130970170, 2130970176, 2130970177
        };
        public static final int attrs_7f04063b_1[]={
            2130970171
        };
        public static final int attrs_0101000e_65[]={
            16842766, 16842906,
            16843039, 16843071, 16843088,
            2130968994, 2130968995, 2130968996,
            2130968997, 2130968998, 2130968999,
            2130969000, 2130969001, 2130969002,
            2130969003, 2130969004, 2130969174,
            2130969175, 2130969176, 2130969177,
            2130969178, 2130969179, 2130969268,
            2130969269, 2130969270, 2130969271,
            2130969272, 2130969273, 2130969277,
            2130969278, 2130969279, 2130969280,
            2130969281, 2130969282, 2130969283,
            2130969286, 2130969365, 2130969366,
            2130969367, 2130969368, 2130969374,
            2130969376, 2130969378, 2130969379,
            2130969777, 2130969778, 2130969779,
            2130969780, 2130969781, 2130969792,
            2130969793, 2130969794, 2130969802,
            2130969803, 2130969804, 2130969954,
            2130969957, 2130970063, 2130970064,
            2130970065, 2130970066, 2130970067,
            2130970097, 2130970098, 2130970099
        };
        public static final int attrs_01010034_3_7f0402bb[]={
            16842804, 2130969274,
            2130969275
        };
        public static final int attrs_7f04008c_9[]={
            2130968716, 2130969420,
            2130970082, 2130970086, 2130970087,
            2130970182, 2130970188, 2130970212,
            2130970310
        };
        public static final int attrs_010100af_30[]={
            16842927, 16843072,
            2130969019, 2130969100, 2130969101,
            2130969145, 2130969146, 2130969147,
            2130969148, 2130969149, 2130969150,
            2130969619, 2130969620, 2130969680,
            2130969694, 2130969743, 2130969744,
            2130969799, 2130970092, 2130970094,
            2130970095, 2130970218, 2130970222,
            2130970223, 2130970224, 2130970225,
            2130970226, 2130970227, 2130970228,
            2130970229
        };
        public static final int attrs_01010034_7_7f04005b[]={
            16842804, 16842965,
            16842998, 16843071, 16843072,
            16843087, 2130968667
        };
        public static final int attrs_01010320_12[]={
            16843552, 16843553,
            16843554, 16843555, 16843556,
            16843557, 16843558, 16843559,
            16843560, 16843770, 16843840,
            2130970257
        };
        public static final int attrs_010100d0_11[]={
            16842960, 2130968651,
            2130969138, 2130969139, 2130969260,
            2130969495, 2130969730, 2130969783,
            2130970061, 2130970258, 2130970260
        };
        public static final int attrs_7f0405a6_6[]={
            2130970022, 2130970027,
            2130970031, 2130970032, 2130970043,
            2130970047
        };
        public static final int attrs_7f040236_5[]={
            2130969142, 2130969875,
            2130969876, 2130969877, 2130969878
        };
        public static final int attrs_01010000_5[]={
            16842752, 16842970,
            2130969767, 2130969770, 2130970193
        };
        public static final int attrs_010100d4_3[]={
            16842964, 2130968667,
            2130968668
        };
        public static final int attrs_010100c4_1[]={
            16842948
        };
        public static final int attrs_010100d0_3[]={
            16842960, 16842994,
            16842995
        };
        public static final int attrs_010100d0_15[]={
            16842960, 2130968576,
            2130968577, 2130969084, 2130969260,
            2130969395, 2130969396, 2130969730,
            2130969735, 2130969760, 2130969783,
            2130969946, 2130970258, 2130970274,
            2130970284
        };
        public static final int attrs_7f04004e_4[]={
            2130968654, 2130968655,
            2130968656, 2130968657
        };
        public static final int attrs_7f040092_166[]={
            2130968722, 2130968723,
            2130968724, 2130968725, 2130968726,
            2130968727, 2130968728, 2130968729,
            2130968730, 2130968731, 2130968732,
            2130968736, 2130968737, 2130968738,
            2130968739, 2130968740, 2130968741,
            2130968742, 2130968743, 2130968744,
            2130968745, 2130968746, 2130968748,
            2130968749, 2130968750, 2130968751,
            2130968752, 2130968753, 2130968754,
            2130968755, 2130968756, 2130968774,
            2130968775, 2130968776, 2130968777,
            2130968778, 2130968779, 2130968780,
            2130968781, 2130968782, 2130968783,
            2130968784, 2130968789, 2130968790,
            2130968791, 2130968792, 2130968793,
            2130968794, 2130968795, 2130968796,
            2130968797, 2130968799, 2130968800,
            2130968818, 2130968819, 2130968820,
            2130968821, 2130968822, 2130968823,
            2130968824, 2130968825, 2130968826,
            2130968840, 2130968841, 2130968842,
            2130968843, 2130968847, 2130968848,
            2130968849, 2130968850, 2130968851,
            2130968852, 2130968853, 2130968854,
            2130968855, 2130968856, 2130968857,
            2130968859, 2130968860, 2130968862,
            2130968863, 2130968864, 2130968865,
            2130968866, 2130968867, 2130968868,
            2130968869, 2130968870, 2130968871,
            2130968872, 2130968874, 2130968875,
            2130968876, 2130968877, 2130968878,
            2130968879, 2130968880, 2130968881,
            2130968882, 2130968883, 2130968887,
            2130968888, 2130968889, 2130968890,
            2130968891, 2130968892, 2130968893,
            2130968894, 2130968895, 2130968896,
            2130968897, 2130968901, 2130968902,
            2130968903, 2130968904, 2130968905,
            2130968906, 2130968907, 2130968908,
            2130968909, 2130968910, 2130968911,
            2130968914, 2130968915, 2130968916,
            2130968917, 2130968918, 2130968919,
            2130968920, 2130968921, 2130968922,
            2130968923, 2130968924, 2130968929,
            2130968930, 2130968931, 2130968932,
            2130968933, 2130968934, 2130968935,
            2130968936, 2130968937, 2130968939,
            2130968940, 2130968943, 2130968944,
            2130968945, 2130968946, 2130968947,
            2130968948, 2130968949, 2130968950,
            2130968951, 2130968952, 2130968953,
            2130968956, 2130968957, 2130968958,
            2130968959, 2130968960, 2130968961,
            2130968962, 2130968963, 2130968964,
            2130968965, 2130968966
        };
        public static final int attrs_7f04009e_2[]={
            2130968734, 2130968899
        };
        public static final int attrs_7f0400fb_6[]={
            2130968827, 2130968828,
            2130968829, 2130968830, 2130968831,
            2130968832
        };
        public static final int attrs_7f040101_6[]={
            2130968833, 2130968834,
            2130968835, 2130968836, 2130968837,
            2130968838
        };
        public static final int attrs_7f04010d_2[]={
            2130968845, 2130968968
        };
        public static final int attrs_7f040091_16[]={
            2130968721, 2130968735,
            2130968773, 2130968787, 2130968788,
            2130968798, 2130968846, 2130968861,
            2130968886, 2130968900, 2130968913,
            2130968927, 2130968928, 2130968938,
            2130968942, 2130968955
        };
        public static final int attrs_7f04009b_24[]={
            2130968731, 2130968732,
            2130968745, 2130968746, 2130968783,
            2130968784, 2130968799, 2130968800,
            2130968856, 2130968857, 2130968871,
            2130968872, 2130968896, 2130968897,
            2130968910, 2130968911, 2130968923,
            2130968924, 2130968939, 2130968940,
            2130968952, 2130968953, 2130968965,
            2130968966
        };
        public static final int attrs_7f040090_33[]={
            2130968720, 2130968757,
            2130968758, 2130968759, 2130968760,
            2130968761, 2130968762, 2130968763,
            2130968764, 2130968765, 2130968766,
            2130968767, 2130968768, 2130968769,
            2130968770, 2130968771, 2130968772,
            2130968802, 2130968803, 2130968804,
            2130968805, 2130968806, 2130968807,
            2130968808, 2130968809, 2130968810,
            2130968811, 2130968812, 2130968813,
            2130968814, 2130968815, 2130968816,
            2130968839
        };
        public static final int attrs_7f0400f1_2[]={
            2130968817, 2130968844
        };
        public static final int attrs_7f04018f_4[]={
            2130968975, 2130968983,
            2130969247, 2130969427
        };
        public static final int attrs_7f040231_1[]={
            2130969137
        };
        public static final int attrs_7f0405da_3[]={
            2130970074, 2130970075,
            2130970076
        };
        public static final int attrs_7f0406bf_7[]={
            2130970303, 2130970304,
            2130970305, 2130970306, 2130970307,
            2130970308, 2130970309
        };
        public static final int attrs_7f04008e_18[]={
            2130968718, 2130968719,
            2130968733, 2130968747, 2130968785,
            2130968786, 2130968801, 2130968858,
            2130968873, 2130968884, 2130968885,
            2130968898, 2130968912, 2130968925,
            2130968926, 2130968941, 2130968954,
            2130968967
        };
        public static final int attrs_7f040228_12[]={
            2130969128, 2130969208,
            2130969356, 2130969384, 2130969394,
            2130969647, 2130969701, 2130970267,
            2130970268, 2130970281, 2130970301,
            2130970302
        };
        public static final int attrs_7f0406d7_4[]={
            2130970327, 2130970328,
            2130970330, 2130970333
        };
        public static final int attrs_7f0406d9_4[]={
            2130970329, 2130970331,
            2130970334, 2130970335
        };
        public static final int attrs_7f0406dc_1[]={
            2130970332
        };
    }
    public static final class xml {
        private xml() {}
    }
}
