package com.dortevo.securevault;

/**
 * One int per view, as public static fields. The class is final but declares no constructor, so
 * Java still supplies a public default one and it can be instantiated. All use goes through the
 * static fields.
 */
public final class ViewIds {

	/**
	 * These fields are not final, so they are not compile-time constants. Each read fetches the
	 * current value at run time, and any code in any package can reassign one. They also cannot
	 * serve as case labels in a switch statement, which needs constant expressions; compare
	 * against them with if/else instead.
	 */
	public static int viewIdA = 2131361888;
	public static int viewIdB = 2131361889;
	public static int viewIdC = 2131361836;
	/**
	 * Declaration order does not follow the values. The smallest is viewIdD at 2131361792 and the
	 * largest is viewIdX2 at 2131361982, with the rest scattered between. Nothing here depends on
	 * field order, so a new entry can go anywhere in the list.
	 */
	public static int viewIdD = 2131361792;
	public static int viewIdE = 2131361809;
	public static int viewIdF = 2131361823;
	public static int viewIdG = 2131361793;
	public static int viewIdH = 2131361859;
	public static int viewIdI = 2131361860;
	public static int viewIdJ = 2131361857;
	public static int viewIdK = 2131361856;
	public static int viewIdL = 2131361858;
	public static int viewIdM = 2131361980;
	public static int viewIdN = 2131361975;
	public static int viewIdO = 2131361945;
	public static int viewIdP = 2131361951;
	public static int viewIdQ = 2131361972;
	public static int viewIdR = 2131361960;
	public static int viewIdS = 2131361971;
	public static int viewIdT = 2131361957;
	public static int viewIdU = 2131361978;
	public static int viewIdV = 2131361952;
	public static int viewIdW = 2131361953;
	public static int viewIdX = 2131361956;
	public static int viewIdY = 2131361963;
	public static int viewIdZ = 2131361944;
	/**
	 * Java names are case-sensitive, so viewIdAA, viewIdAa and viewIdAA2 are three separate
	 * fields. The same goes for pairs such as viewIdB and viewIdB2. Renaming one to exactly match
	 * another will not compile, so check the whole list before renaming.
	 */
	public static int viewIdAA = 2131361940;
	public static int viewIdB2 = 2131361950;
	public static int viewIdC2 = 2131361974;
	public static int viewIdD2 = 2131361970;
	public static int viewIdE2 = 2131361981;
	public static int viewIdF2 = 2131361959;
	public static int viewIdG2 = 2131361962;
	public static int viewIdH2 = 2131361941;
	public static int viewIdI2 = 2131361939;
	public static int viewIdJ2 = 2131361947;
	public static int viewIdK2 = 2131361946;
	public static int viewIdL2 = 2131361973;
	public static int viewIdM2 = 2131361966;
	public static int viewIdN2 = 2131361965;
	public static int viewIdO2 = 2131361979;
	public static int viewIdP2 = 2131361938;
	public static int viewIdQ2 = 2131361943;
	public static int viewIdR2 = 2131361942;
	public static int viewIdS2 = 2131361949;
	public static int viewIdT2 = 2131361948;
	public static int viewIdU2 = 2131361969;
	public static int viewIdV2 = 2131361968;
	public static int viewIdW2 = 2131361967;
	public static int viewIdX2 = 2131361982;
	public static int viewIdY2 = 2131361961;
	public static int viewIdZ2 = 2131361976;
	public static int viewIdAa = 2131361977;
	public static int viewIdAb = 2131361954;
	public static int viewIdAc = 2131361964;
	public static int viewIdAd = 2131361955;
	public static int viewIdAe = 2131361958;
	public static int viewIdAf = 2131361861;
	public static int viewIdAg = 2131361862;
	public static int viewIdAh = 2131361871;
	public static int viewIdAi = 2131361872;
	public static int viewIdAj = 2131361873;
	public static int viewIdAk = 2131361874;
	public static int viewIdAl = 2131361875;
	public static int viewIdAm = 2131361876;
	public static int viewIdAn = 2131361877;
	public static int viewIdAo = 2131361878;
	public static int viewIdAp = 2131361879;
	public static int viewIdAq = 2131361880;
	public static int viewIdAr = 2131361863;
	public static int viewIdAs = 2131361881;
	public static int viewIdAt = 2131361882;
	public static int viewIdAu = 2131361883;
	public static int viewIdAv = 2131361884;
	public static int viewIdAw = 2131361885;
	public static int viewIdAx = 2131361886;
	public static int viewIdAy = 2131361887;
	public static int viewIdAz = 2131361890;
	public static int viewIdAA2 = 2131361891;
	public static int viewIdAB = 2131361864;
	public static int viewIdAC = 2131361865;
	public static int viewIdAD = 2131361866;
	public static int viewIdAE = 2131361867;
	public static int viewIdAF = 2131361868;
	public static int viewIdAG = 2131361869;
	public static int viewIdAH = 2131361870;
	public static int viewIdAI = 2131361827;
	public static int viewIdAJ = 2131361929;
	public static int viewIdAK = 2131361838;
	public static int viewIdAL = 2131361922;
	public static int viewIdAM = 2131361921;
	public static int viewIdAN = 2131361914;
	public static int viewIdAO = 2131361906;
	public static int viewIdAP = 2131361920;
	public static int viewIdAQ = 2131361908;
	public static int viewIdAR = 2131361927;
	public static int viewIdAS = 2131361895;
	public static int viewIdAT = 2131361909;
	public static int viewIdAU = 2131361912;
	public static int viewIdAV = 2131361897;
	public static int viewIdAW = 2131361839;
	public static int viewIdAX = 2131361804;
	public static int viewIdAY = 2131361803;
	public static int viewIdAZ = 2131361806;
	public static int viewIdBa = 2131361810;
	public static int viewIdBb = 2131361824;
	public static int viewIdBc = 2131361807;
	public static int viewIdBd = 2131361820;
	public static int viewIdBe = 2131361819;
	public static int viewIdBf = 2131361802;
	public static int viewIdBg = 2131361842;
	public static int viewIdBh = 2131361917;
	public static int viewIdBi = 2131361899;
	public static int viewIdBj = 2131361925;
	public static int viewIdBk = 2131361822;
	public static int viewIdBl = 2131361913;
	public static int viewIdBm = 2131361898;
	public static int viewIdBn = 2131361916;
	public static int viewIdBo = 2131361808;
	public static int viewIdBp = 2131361923;
	public static int viewIdBq = 2131361919;
	public static int viewIdBr = 2131361905;
	public static int viewIdBs = 2131361811;
	public static int viewIdBt = 2131361814;
	public static int viewIdBu = 2131361852;
	public static int viewIdBv = 2131361896;
	public static int viewIdBw = 2131361835;
	public static int viewIdBx = 2131361833;
	public static int viewIdBy = 2131361832;
	public static int viewIdBz = 2131361834;
	public static int viewIdBA = 2131361831;
	public static int viewIdBB = 2131361911;
	public static int viewIdBC = 2131361928;
	public static int viewIdBD = 2131361798;
	public static int viewIdBE = 2131361795;
	public static int viewIdBF = 2131361799;
	public static int viewIdBG = 2131361800;
	public static int viewIdBH = 2131361801;
	public static int viewIdBI = 2131361843;
	public static int viewIdBJ = 2131361900;
	public static int viewIdBK = 2131361797;
	public static int viewIdBL = 2131361829;
	public static int viewIdBM = 2131361821;
	public static int viewIdBN = 2131361815;
	public static int viewIdBO = 2131361818;
	public static int viewIdBP = 2131361817;
	public static int viewIdBQ = 2131361816;
	public static int viewIdBR = 2131361828;
	public static int viewIdBS = 2131361812;
	public static int viewIdBT = 2131361813;
	public static int viewIdBU = 2131361894;
	public static int viewIdBV = 2131361837;
	public static int viewIdBW = 2131361893;
	public static int viewIdBX = 2131361794;
	public static int viewIdBY = 2131361902;
	public static int viewIdBZ = 2131361910;
	public static int viewIdCa = 2131361825;
	public static int viewIdCb = 2131361937;
	public static int viewIdCc = 2131361853;
	public static int viewIdCd = 2131361854;
	public static int viewIdCe = 2131361855;
	public static int viewIdCf = 2131361841;
	public static int viewIdCg = 2131361846;
	public static int viewIdCh = 2131361850;
	public static int viewIdCi = 2131361845;
	public static int viewIdCj = 2131361847;
	public static int viewIdCk = 2131361849;
	public static int viewIdCl = 2131361851;
	public static int viewIdCm = 2131361848;
	public static int viewIdCn = 2131361892;
	public static int viewIdCo = 2131361826;
	public static int viewIdCp = 2131361904;
	public static int viewIdCq = 2131361844;
	public static int viewIdCr = 2131361915;
	public static int viewIdCs = 2131361907;
	public static int viewIdCt = 2131361924;
	public static int viewIdCu = 2131361901;
	public static int viewIdCv = 2131361840;
	public static int viewIdCw = 2131361805;
	public static int viewIdCx = 2131361926;
	public static int viewIdCy = 2131361903;
	public static int viewIdCz = 2131361918;
	public static int viewIdCA = 2131361830;
	public static int viewIdCB = 2131361796;
	public static int viewIdCC = 2131361936;
}
