/*
 * Shared integer codes, declared in an interface so the message classes that implement it use the
 * names unqualified. Most are the type codes written after the envelope, grouped in numeric ranges
 * as the trailing decimal comments show. A second set from 10000 up labels file kinds, and -1
 * marks unknown or undefined values.
 */
package oz.cframework.cp.message;

public interface OZFrameworkConst
{
	static final int GET_DATAMODULE = 0x017C; // 380
	static final int GET_DEFAULT_PARAMETER = 0x017D; // 381
	static final int GET_USDM = 0x017E; // 382
	/**
	 * Equals 384, filling the gap between 383 and 385.
	 */
	static final int GET_USDM2 = 0x0180;
	static final int GET_APPLICATION_DM = 0x017F; // 383
	static final int GET_DATABIND_CONFIG = 0x0181; // 385
	static final int SET_DATABIND_CONFIG = 0x0182; // 386

	// DocServer
	static final int GET_POOL_INFO = 0x0190; // 400
	static final int GET_POOL_STATUS_LIST = 0x0191; // 401
	static final int GET_POOL_INFO_LIST = 0x0192; // 402
	static final int ADD_POOL  = 0x0193; // 403
	static final int REMOVE_POOL  = 0x0194; // 404

	static final int SAVE  = 0x0195; // 405
	static final int GET_CONFIG  = 0x0196; // 406
	static final int CONFIGURE_PROPERTY  = 0x0197; // 407
	static final int CONFIGURE_STRING  = 0x0198; // 408
	static final int GET_FILE_APPENDER_FILE  = 0x0199; // 409
	static final int SET_PRIORITY = 0x019A; // 410
	/**
	 * GET_VERSIONS, GET_MEMORYINFO, GET_HANDLER_COUNT, DOWN_MONITOR_LOG and GET_LICENSE_INFO are
	 * the types FrameworkResponseServerInfo.read handles. Its write() uses the decimal values of
	 * the first four directly, so changing them here does not change what it writes.
	 */
	static final int GET_VERSIONS = 0x019B;  // 411
	static final int GARBAGE_COLLECT = 0x019C; // 412
	static final int GET_MEMORYINFO = 0x019D;  // 413
	static final int GET_HANDLER_COUNT = 0x019E;  // 414
	static final int GET_MEMORY_STATUS = 0x019F;  // 415
	static final int GET_CUMULATED_COUNT = 0x01A0;  // 416
	static final int GET_CUMULATED_TIMER = 0x01A1; // 417
	static final int GET_DYNAMIC_INFOMATION = 0x01A2; // 418
	static final int DOWN_MONITOR_LOG = 0x01A3;  // 419

	static final int GET_CACHE_CONFIG = 0x01A4;  // 420
	static final int SET_CACHE_CONFIG = 0x01A5;  // 421

	static final int LOGAGENT_TEST = 0x01A6; // 422
	static final int GET_REALTIME_LOG = 0x01A7; // 423
	static final int GET_REALTIME_MONITOR_LOG = 0x01A8;  // 424
	/**
	 * The codes jump from 424 to 431 here.
	 */
	static final int GET_LICENSE_INFO = 0x01AF; // 431
	static final int SERVER_STOP = 0x01F4; // 500
	static final int SERVER_RESTART = 0x01F5; // 501


	static final int GET_REPOSITORY_CONFIG = 0x2BC; // 700
	static final int SET_REPOSITORY_CONFIG = 0x2BD; // 701
	static final int RELOAD_REPOSITORY = 0x2BE; // 702
	static final int GET_REPOSITORY_TYPE = 0x2BF; // 703
	static final int GET_AVAILABLE_SEARCH_OPTIONS= 0x2c0; //704


	static final int GET_DM_VERSION = 0x0320; // 800
	/**
	 * GET_USL and USE_USL are the two types FrameworkResponseUSL.read decodes.
	 */
	static final int GET_USL = 0x0384; // 900
	static final int USE_USL = 0x0385; // 901

        static final int INSERT_ROW = 0x03E8; // 1000
	static final int DELETE_ROW = 0x03E9; // 1001
	static final int UPDATE_ROW = 0x03EA; // 1002

	static final int DELETE_CACHE_DATA = 0x44C; // 1100

	//scriptCheck
	static final int SCRIPT_CHECK_RCOMP = 0x4B1;  // 1201
	static final int SCRIPT_CHECK_CALFIELD = 0x4B2;  // 1202

	static final int GET_RECENT_LOG = 0x514; // 1300
	static final int GET_LOG_FILE = 0x515; // 1301
      	static final int GET_LOG_LIST = 0x516;  // 1302

	static final int GET_RECENT_LOG_EX = 0x51A;  // 1306
	
	static final int ODI_FILE = 10000;
	static final int PRJ_FILE = 20000;
	/**
	 * OZA_FILE shares 20000 with PRJ_FILE, and USDM_FILE shares 20002 with SDM_FILE. A switch over
	 * file kinds cannot list both names of a pair as separate cases.
	 */
	static final int OZA_FILE = 20000;
  	static final int OAD_FILE = 20005;
	static final int OZR_FILE = 20001;
	static final int OZD_FILE = 20004;
	static final int SDM_FILE = 20002;
    	static final int USDM_FILE = 20002;
	static final int UIMG_FILE   = 30001;
	/**
	 * Both of these are -1, so they cannot be told apart by value.
	 */
	static final int EM_UNKNOWN_VALUE = -1;
	static final int UNDEFINED_PROPERTIES = -1;
	
	static final int GET_UDL_PROPERTY	  = 0x05DD; // 1501
	static final int SET_UDL_PROPERTY	  = 0x05DE; // 1502
	static final int GET_DATASOURCE_ALIAS_LIST = 0x05E7; // 1511
	static final int GET_DATASOURCE_PROPERTY_LIST = 0x05E8; // 1512
	static final int ADD_DATASOURCE = 0x05E9; // 1513
	static final int MODIFY_DATASOURCE = 0x05EA; // 1514
	static final int REMOVE_DATASOURCE = 0x05EB; // 1515
	static final int GET_USL_PROPERTY	  = 0x05F1; // 1521
	static final int SET_USL_PROPERTY	  = 0x05F2; // 1522
	static final int GET_EXTERNAL_ALIAS_LIST = 0x05FB; // 1531
	static final int GET_EXTERNAL_PROPERTY_LIST = 0x05FF; // 1535
	/**
	 * This block is not in value order: GET_EXTERNAL_PROPERTY_LIST is 1535, while ADD, MODIFY and
	 * REMOVE are 1532 to 1534.
	 */
	static final int ADD_EXTERNAL = 0x05FC; // 1532
	static final int MODIFY_EXTERNAL = 0x05FD; // 1533
	static final int REMOVE_EXTERNAL = 0x05FE; // 1534

       //sap
	static final int GET_SAP_ALIAS_LIST = 0x0605; // 1541
	static final int GET_SAP_PROPERTY_LIST = 0x0606; // 1542
	static final int ADD_SAP_ALIAS = 0x0607; // 1543
	static final int MODIFY_SAP_ALIAS = 0x0608; // 1544
	static final int REMOVE_SAP_ALIAS = 0x0609; // 1545

	//mail
	static final int GET_MAIL_ALIAS_LIST = 0x0641;//1601
	static final int ADD_MAIL            = 0x0642;//1602
	static final int MODIFY_MAIL         = 0x0643;//1603
	static final int REMOVE_MAIL         = 0x0644;//1604

	//Security
	static final int SECURE_POLICY_LOAD = 0x5ED; // 1517
	static final int SECURE_POLICY_SAVE = 0x5EE; // 1518
	//Recoding
	static final int GET_TRANSACTION   = 0x0709;

}
