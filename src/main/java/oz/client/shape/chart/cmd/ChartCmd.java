/*
 * Exposes a chart shape's visibility and link settings to scripts through Rhino's jsFunction_
 * method convention. Each method first checks the shape held in m_pShape and, when it is null,
 * returns early or gives an empty or false result. Otherwise it normalises its string arguments
 * with OZ.Norm and forwards them to the shape. Link settings go one of two ways: getLink(code)
 * with a fixed code for server, servlet, URL, post URL, TOC, repository, execute and event links,
 * or getLinkParams() for parameters, options and browser options. When getLinkParams() returns
 * null, that call is a no-op.
 */
package oz.client.shape.chart.cmd;

import oz.OZ;
import oz.text.StringSplitter;
import oz.client.shape.LinkParams;

/**
 * ChartCmdクラス
 */
public class ChartCmd extends OZChartRootCmd {
	private static final long serialVersionUID = -284530736544616716L;
	
	/**
	 * Constructor
	 */
	public ChartCmd(Object oShape) {
		super(oShape);
	}

	/**
	 * Passes null, so until a shape is bound every method here takes its null-shape path instead
	 * of failing.
	 */
	public ChartCmd() {
		this(null);
	}
	
	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * jsFunction GetType
	 */
	public String jsFunction_GetType() {
		// An unbound command reports an empty type name rather than null; a bound one takes its
		// name from _GetChartCmdTypeName in the parent class.
		if (m_pShape == null) {
			return "";
		}
		return _GetChartCmdTypeName();
	}

	/**
	 * jsFunction SetVisible
	 * @param boolean visible
	 */	
	public void jsFunction_SetVisible(boolean visible) {
		if(m_pShape == null) {
			return;
		}
		m_pShape.setVisible(visible);
	}
	
	/**
	 * jsFunction GetVisible
	 * @return boolean visible
	 */
	public boolean jsFunction_GetVisible() {
		if(m_pShape == null) {
			return false;
		}
		return m_pShape.isVisible();
	}

	/**
	 * jsFunction SetLinkServer
	 * @param String, int, String
	 */
	public void jsFunction_SetLinkServer(String pServerURL, int port, String pReadOnlyFlag) {
		if(m_pShape == null) {
			return;
		}

		// The server URL and read-only flag are defaulted to empty strings here instead of going
		// through OZ.Norm; the port is forwarded unchanged.
		if(pServerURL == null) {
			pServerURL = "";
		}
		if(pReadOnlyFlag == null) {
			pReadOnlyFlag = "";
		}

		// The link is fetched by code on each call, so the setting lands on whatever object the
		// shape returns for code 1 at that moment.
		m_pShape.getLink(1).setServer(pServerURL, port, pReadOnlyFlag);
	}

	/**
	 * jsFunction SetLinkServlet
	 * @param String, String
	 */
	public void jsFunction_SetLinkServlet(String pParamName, String pParamValue) {
		if(m_pShape == null) {
			return;
		}

		pParamName = OZ.Norm(pParamName);
		pParamValue = OZ.Norm(pParamValue);
		
		m_pShape.getLink(1).setServlet(pParamName, pParamValue);
	}

	/**
	 * jsFunction SetLinkParam
	 * @param String, String
	 */
	public void jsFunction_SetLinkParam(String pParamName, String pParamValue) {
		if(m_pShape == null) {
			return;
		}

		pParamName = OZ.Norm(pParamName);
		pParamValue = OZ.Norm(pParamValue);
		
		// Parameters, options and browser options share the shape's LinkParams object rather than
		// a coded link; if the shape has none, the value is dropped without error.
		LinkParams pLinkParams = m_pShape.getLinkParams();
		if(pLinkParams == null) {
			return;
		}

		pLinkParams.setParam(pParamName, pParamValue);
	}

	/**
	 * jsFunction SetLinkOption
	 * @param String, String
	 */
	public void jsFunction_SetLinkOption(String pParamName, String pParamValue) {
		if(m_pShape == null) {
			return;
		}

		pParamName = OZ.Norm(pParamName);
		pParamValue = OZ.Norm(pParamValue);
		
		LinkParams pLinkParams = m_pShape.getLinkParams();
		if(pLinkParams == null) {
			return;
		}

		pLinkParams.setOption(pParamName, pParamValue);	
	}

	/**
	 * jsFunction SetLinkURL
	 * @param String, String
	 */
	public void jsFunction_SetLinkURL(String pGroup, String pURL) {
		if(m_pShape == null) {
			return;
		}

		pGroup = OZ.Norm(pGroup);
		pURL = OZ.Norm(pURL);

		// Each link setter uses its own fixed code (17 here; 18, 33, 129, 65 and 97 below), passed
		// to getLink unchanged.
		m_pShape.getLink(17).setUrl(pGroup, pURL);
	}

	/**
	 * jsFunction SetLinkPostURL
	 * @param String, String, String
	 */
	public void jsFunction_SetLinkPostURL(String pURL, String pTarget, String pContentType) {
		if(m_pShape == null) {
			return;
		}

		pURL = OZ.Norm(pURL);
		pTarget = OZ.Norm(pTarget);
		pContentType = OZ.Norm(pContentType);
		
		m_pShape.getLink(18).setPostUrl(pURL, pTarget, pContentType);	
	}


	/**
	 * jsFunction SetLinkToc
	 * @param String
	 */
	public void jsFunction_SetLinkToc(String pTocName) {
		if(m_pShape == null) {
			return;
		}

		pTocName = OZ.Norm(pTocName);
		
		m_pShape.getLink(33).setToc(pTocName);
	}

	/**
	 * jsFunction SetLinkRepository
	 * @param String, String
	 */
	public void jsFunction_SetLinkRepository(String pName, String pOptions) {
		if(m_pShape == null) {
			return;
		}

		pName = OZ.Norm(pName);
		pOptions = OZ.Norm(pOptions);
		
		m_pShape.getLink(129).setRepository(pName, pOptions);
	}
	
	/**
	 * jsFunction SetLinkExecute
	 * @param String, String
	 */
	public void jsFunction_SetLinkExecute(String pFilePath, String pParam) {
		if(m_pShape == null) {
			return;
		}

		pFilePath = OZ.Norm(pFilePath);
		pParam = OZ.Norm(pParam);
		
		m_pShape.getLink(65).setExecute(pFilePath, pParam);
	}

	/**
	 * jsFunction SetLinkEvent
	 * @param String, String, Object, Object
	 */
	public void jsFunction_SetLinkEvent(String pEventName, String pAttribute, Object eventArea, Object alwaysFlag) {
		if(m_pShape == null) {
			return;
		}

		pEventName = OZ.Norm(pEventName);
		pAttribute = OZ.Norm(pAttribute);

		// The always flag arrives as an untyped script value and is converted with false as its
		// fallback.
		boolean bAlwaysEvent = OZ.toBoolean(null, alwaysFlag, false);
		
		// comma separated list of "Left" / "Right"
		String strEventArea = OZ.toText(null, eventArea, "Left");
		// nEventArea is a bit mask. Each trimmed token is compared case-insensitively: "Left" sets
		// 0x01, "Right" sets 0x02, and any other token is ignored. For example " right,LEFT" gives
		// 0x02|0x01 = 0x03, while "Top" leaves 0x00 and is still passed to setEvent.
		int nEventArea = 0x00;
		String strEventAreaSep[] = StringSplitter.split(",", strEventArea);
		for (int nIndex = 0; nIndex < strEventAreaSep.length; ++nIndex) {
			String strAreaToken = OZ.trim(strEventAreaSep[nIndex]);
			if (OZ.compareNoCase(strAreaToken, "Left") == 0) {
				nEventArea |= 0x01;
			}
			else if (OZ.compareNoCase(strAreaToken, "Right") == 0) {
				nEventArea |= 0x02;
			}
		}

		m_pShape.getLink(97).setEvent(pEventName, pAttribute, nEventArea, bAlwaysEvent);	
	}

	/**
	 * jsFunction SetBrowserOption
	 * @param String, String
	 */
	public void jsFunction_SetBrowserOption(String pName, String pValue) {
		if(m_pShape == null) {
			return;
		}

		pName = OZ.Norm(pName);
		pValue = OZ.Norm(pValue);
		
		// Like SetLinkParam and SetLinkOption, this only takes effect when the shape has a
		// LinkParams object.
		LinkParams pLinkParams = m_pShape.getLinkParams();
		if(pLinkParams == null) {
			return;
		}

		pLinkParams.setBrowserOption(pName, pValue);
	}

}
