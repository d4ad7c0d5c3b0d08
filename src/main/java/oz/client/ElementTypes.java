/*
 * Turns the element names of a report definition into integer codes through one static table
 * filled once when the class loads. getType is the only public way in. Each name here gets a code
 * no other name shares, and the codes follow the commented groups only loosely, not one numeric
 * range.
 */
package oz.client;

import java.util.HashMap;
import java.util.Map;

/**
 * The element names of a report definition and the codes the parser switches on. A name that is
 * not in the table gives -1, which the parser passes over.
 */
public class ElementTypes {
	/**
	 * Written only during static initialization and only read afterwards, so lookups need no
	 * locking.
	 */
	private static final Map<String, Integer> TYPES = new HashMap<>();

	/**
	 * Puts every given name under one code; a name passed twice keeps the last code, since
	 * HashMap.put replaces.
	 */
	private static void add(int code, String... names) {
		for (String n : names)
			TYPES.put(n, code);
	}

	static {
		// Codes follow no order of declaration: REPORT is 1 while VERSIONINFO, listed next, is 0.
		add(1, "REPORT");
		add(0, "VERSIONINFO");
		add(211, "OPTIONS");
		add(902, "FONTALIAS");
		add(905, "FIELDVALUE");
		add(906, "PARAM");
		add(930, "TOOLBARPARAM");
		add(931, "TOOLBARBUTTON");
		add(941, "LANGUAGES");
		add(942, "LANGVALUE");
		add(920, "SCRIPT");
		add(104, "VARIABLE");
		add(105, "VARIABLEGROUP");
		// data definitions
		add(908, "EXTENDEDDATA");
		add(912, "EXTENDEDDATA1");
		add(914, "DATASERVICE");
		add(915, "CSVDATA");
		add(917, "XMLDATA");
		add(918, "JSONDATA");
		add(216, "DATASET");
		add(217, "DATASET2");
		add(227, "DATASET3");
		add(909, "SETINFO");
		add(913, "SETINFO2");
		add(205, "FIELD");
		add(206, "FIELDDATA");
		add(222, "DATASETFIELD");
		add(228, "DATASETFIELD2");
		add(229, "DATASETFIELD3");
		add(910, "SETPARAM");
		add(224, "JOINDATASET");
		add(225, "JOINTABLE");
		add(226, "JOINKEY");
		// pages and containers
		add(101, "PAGE");
		add(3, "BAND");
		add(33, "HEADERBAND");
		add(36, "FOOTERBAND");
		add(935, "SUBBAND");
		add(4, "DATABAND");
		add(5, "DATALIST");
		add(701, "DATALISTROW");
		add(702, "DETAILBAND");
		add(705, "LAYOUT");
		add(35, "REGION");
		add(933, "PANEL");
		add(934, "FORMPANEL");
		add(820, "TABLE");
		add(810, "TABLECELL");
		// shapes
		add(301, "LINE");
		add(302, "RECT");
		add(303, "OVAL");
		add(320, "CLIP");
		add(304, "LABEL");
		add(306, "VALUETEXT");
		add(310, "VALUETEXT2");
		add(307, "VALUEBOX");
		add(308, "VALUEBOX2");
		add(309, "VALUEPAINT");
		add(311, "FORMULA");
		add(312, "IMAGE");
		add(313, "SUMMARY");
		add(314, "BINDFIELD");
		add(316, "RICHTEXT");
		add(390, "CELL");
		// form inputs, alone and in a table grid
		add(531, "SCRIPTBUTTON");
		add(532, "RADIO");
		add(533, "CHECKBOX");
		add(534, "TEXTFIELD");
		add(535, "CHOICE");
		add(536, "SIGNPAD");
		add(537, "INPUTTEXT");
		add(538, "DATEFIELD");
		add(539, "BUTTON");
		add(541, "TEXTBOX");
		// Each table-grid input code is its plain input code plus 30: TEXTFIELD 534 gives
		// TABLETEXTFIELD 564, and TEXTBOX 541 gives TABLETEXTBOX 571.
		add(561, "TABLESCRIPTBUTTON");
		add(562, "TABLERADIO");
		add(563, "TABLECHECKBOX");
		add(564, "TABLETEXTFIELD");
		add(565, "TABLECHOICE");
		add(566, "TABLESIGNPAD");
		add(567, "TABLEINPUTTEXT");
		add(568, "TABLEDATEFIELD");
		add(569, "TABLEBUTTON");
		add(571, "TABLETEXTBOX");
		// SELECTION, OVERLAYLAYER and OVERLAYPANEL sit in this section with codes outside the
		// plus-30 pairing.
		add(540, "SELECTION");
		add(552, "OVERLAYLAYER");
		add(553, "OVERLAYPANEL");
		// crosstabs
		add(401, "CROSSTAB");
		add(402, "CROSSTABDIM");
		add(403, "CROSSTABSUM");
		add(404, "CROSSTABPIVOT");
		add(405, "CROSSTABCELL");
		add(407, "CROSSTABCELL2");
		add(406, "NESTEDCROSSTAB");
		add(411, "CROSSTABOPTIONS");
		add(412, "CROSSTABTOTAL");
		add(421, "CROSSTABINFO");
		add(422, "CROSSTABSUBTOTAL");
		add(423, "CROSSTABCOLUMN");
		// charts and boxes
		add(501, "CHART");
		add(750, "CHARTLABEL");
		add(801, "PLOT");
		add(802, "SERIES");
		add(803, "PLOTHEADER");
		add(804, "PLOTFOOTER");
		add(805, "TOPLABEL");
		add(806, "BOTTOMLABEL");
		add(512, "STYLED");
		add(514, "GROUPBOX");
		add(515, "FRAME");
		add(520, "GROUPITEM");
	}

	/** The code of the element name, or -1. */
	public static int getType(String name) {
		// Lookup is exact and case-sensitive, so "report" or a null name finds nothing and yields
		// -1.
		Integer t = TYPES.get(name);
		// The boxed code is unboxed only after the null check, so a missing name cannot throw.
		return t == null ? -1 : t;
	}
}
