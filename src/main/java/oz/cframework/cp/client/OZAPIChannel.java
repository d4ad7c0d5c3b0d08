/*
 * Holds one server endpoint, either an IP and port for TCP or a URL, together with the
 * credentials, and builds a MessageBroker for it. Each exchange connects the broker, stamps the
 * request with the stored user and password through setUserInMessage, sends a request of a fixed
 * type and reads one response; ping releases the broker after its try block, the other exchanges
 * in a finally block. Login results and USL client setup are kept in process-wide caches keyed by
 * user and server, so repeated calls can skip the network. A setConnectionInfo overload must run
 * before any exchange, because only those methods create the broker.
 */
package oz.cframework.cp.client;

import java.io.IOException;

import javax.swing.JApplet;

import oz.DebugLog;
import oz.OZ;
import oz.api.OZReportAPI;
import oz.cframework.cp.LoginInfo;
import oz.cframework.cp.MessageBroker;
import oz.cframework.cp.OZCPException;
import oz.cframework.cp.USLInfo;
import oz.cframework.cp.message.FrameworkRequestServerInfo;
import oz.cframework.cp.message.FrameworkRequestUSL;
import oz.cframework.cp.message.FrameworkResponseServerInfo;
import oz.cframework.cp.message.FrameworkResponseUSL;
import oz.cframework.cp.message.OZCPRequestAbstract;
import oz.cframework.cp.message.repository.OZRepositoryRequestUserID;
import oz.cframework.cp.message.repository.OZRepositoryRequestUserLogin;
import oz.cframework.cp.message.repository.OZRepositoryResponseUserID;
import oz.cframework.cp.message.repository.OZRepositoryResponseUserLogin;
import oz.client.util.CJOZAttributeList;
import oz.usl.OZCUSLClient;

public class OZAPIChannel {

    /**
     * Leaves broker null, so a setConnectionInfo overload must be called before connect, release
     * or any request method.
     */
    public OZAPIChannel() {
        try_usl_check = false;
        m_bCompress = false;
        m_port = 0;
        m_ip = "";
        m_url = "";
    }

    public OZAPIChannel(String ip, int port, String uid, String passwd) {
        this(ip, port, uid, passwd, true);
    }

    public OZAPIChannel(String ip, int port, String uid, String passwd, boolean isLogin) {
        setConnectionInfo(ip, port, uid, passwd, isLogin);
        isTCP = true;
    }

    public OZAPIChannel(String url, String uid, String passwd) {
        this(url, uid, passwd, true);
    }

    public OZAPIChannel(String url, String uid, String passwd, boolean isLogin) {
        setConnectionInfo(url, uid, passwd, isLogin);
        isTCP = false;
    }

    public void setConnectionInfo(String ip, int port, String uid, String passwd) {
        setConnectionInfo(ip, port, uid, passwd, true);
    }

    /**
     * An empty user becomes guest/guest; an empty password for a named user is filled from a
     * cached LoginInfo. With user "u", host "h", port 80 and m_url "", the lookup key is "LOGIN:
     * u:h:80:", the same key loginToServer writes.
     */
    public void setConnectionInfo(String ip, int port, String uid, String passwd, boolean isLogin) {
        m_ip = ip;
        m_port = port;
        m_id = uid;
        m_pwd = passwd;
        m_bAutoLogin = isLogin;
        if ("".equals(m_id)) {
            m_id = "guest";
            m_pwd = "guest";
        } else if ("".equals(m_pwd)) {
            LoginInfo login = (LoginInfo) LoginInfo.global_OZCPCache().get("LOGIN: " + m_id + ":" + ("".equals(m_url) ? m_ip + ":" + m_port + ":" : ":0:") + m_url);
            if (login != null) {
                m_pwd = login.m_strPass;
            }
        }
        // A new broker replaces any previous one on each call, and the viewer handle and applet
        // stored earlier are handed to it. The broker must exist before the auto-login, because
        // loginToServer sends through it.
        broker = new MessageBroker(ip, port);
        broker.SetViewerHandle(m_hWndViewer);
        broker.SetOleControl(m_pOleControl);
        if (m_bAutoLogin) {
            loginToServer();
        }
        // getUSL reads this flag to decide whether the USL client gets the server IP or the URL.
        isTCP = true;
    }

    public void setConnectionInfo(String url, String uid, String passwd) {
        setConnectionInfo(url, uid, passwd, true);
    }

    /**
     * m_ip and m_port keep whatever they held before, and they still go into the login cache keys.
     * With defaults ("" and 0), user "u" and URL "x", both the password lookup and loginToServer
     * use "LOGIN: u::0:x".
     */
    public void setConnectionInfo(String url, String uid, String passwd, boolean isLogin) {
        m_url = url;
        m_id = uid;
        m_pwd = passwd;
        m_bAutoLogin = isLogin;
        if ("".equals(m_id)) {
            m_id = "guest";
            m_pwd = "guest";
        } else if ("".equals(m_pwd)) {
            LoginInfo login = (LoginInfo) LoginInfo.global_OZCPCache().get("LOGIN: " + m_id + ":" + ("".equals(m_url) ? m_ip + ":" + m_port + ":" : ":0:") + m_url);
            if (login != null) {
                m_pwd = login.m_strPass;
            }
        }
        broker = new MessageBroker(url);
        broker.SetViewerHandle(m_hWndViewer);
        broker.SetOleControl(m_pOleControl);
        if (m_bAutoLogin) {
            loginToServer();
        }
        isTCP = false;
    }

    public String getServerIP() {
        return m_ip;
    }

    public int getServerPort() {
        return m_port;
    }

    public String getServerURL() {
        return m_url;
    }

    public String getUser() {
        return m_id;
    }

    public String getPasswd() {
        return m_pwd;
    }

    public void connect() {
        broker.connect();
    }

    public void release() {
        broker.release();
    }

    public void SetCompress(boolean isCompress) {
        m_bCompress = isCompress;
    }

    public boolean getCompress() {
        return m_bCompress;
    }

    /**
     * Changes only the identity that setUserInMessage sends from now on; the broker and cached
     * login entries are left as they are.
     */
    public void setAdmin(String uid, String passwd) {
        m_id = uid;
        m_pwd = passwd;
    }

    public void setAdminName(String uid) {
        m_id = uid;
    }

    /**
     * The handle is kept in a field so that brokers created later by setConnectionInfo receive it
     * too.
     */
    public void SetViewerHandle(Object hWnd) {
        m_hWndViewer = hWnd;
        if (broker != null) {
            broker.SetViewerHandle(m_hWndViewer);
        }
    }

    public Object GetViewerHandle() {
        return m_hWndViewer;
    }

    /**
     * Every request carries the stored user and password, while client IP, OS, JVM version and
     * time zone are sent as empty strings.
     */
    public void setUserInMessage(OZCPRequestAbstract message) {
        message.env.setUser(m_id);
        message.env.setPassword(m_pwd);
        message.env.setClientIP("");
        message.env.setClientOS("");
        message.env.setJVMVersion("");
        message.env.setTimeZone("");
    }

    /**
     * Any throwable while connecting, sending, reading or casting the reply gives false, so a
     * reply of another message type also counts as not alive.
     */
    public boolean ping() {
        boolean isAlive;
        try {
            FrameworkRequestServerInfo request = new FrameworkRequestServerInfo();
            FrameworkResponseServerInfo result = null;
            connect();
            setUserInMessage(request);
            request.setType(411);
            broker.sendMessage(request);
            result = (FrameworkResponseServerInfo) broker.receiveMessage();
            result.getVersionInfo();
            isAlive = true;
        } catch (Throwable ex) {
            isAlive = false;
        }
        // Release sits outside the first try so it runs whether or not the exchange succeeded;
        // only non-IOException failures from it escape.
        try {
            release();
        } catch (Exception ex) {
            // release() may still raise an undeclared IOException, which is ignored
            if (!(ex instanceof IOException)) {
                throw ex;
            }
        }
        return isAlive;
    }

    public void getUSL(String reportID, String reportName, CJOZAttributeList attrlist) {
        // In server API mode with the URL "ozserver" nothing is requested or cached.
        if (OZReportAPI.isServerAPI() && m_url.equals("ozserver")) {
            return;
        }
        synchronized (LoginInfo.global_OZCPCache())
        {
            // The key joins IP, port and URL with no separator, so IP "h", port 80 and an empty
            // URL give "USL: h80". On a hit the given attributes are merged into the cached params
            // and no request is sent.
            USLInfo info = (USLInfo) USLInfo.global_OZCPCache().get("USL: " + m_ip + m_port + m_url);
            if (info != null) {
                if (attrlist != null)
                {
                    info.params.putAll(attrlist);
                }
                return;
            }
            try
            {
                connect();
                FrameworkRequestUSL request = new FrameworkRequestUSL();
                FrameworkResponseUSL result = null;
                setUserInMessage(request);
                request.setType(900);
                request.setReportName(reportID);
                request.setCategoryName(reportName);
                broker.sendMessage(request);
                result = (FrameworkResponseUSL) broker.receiveMessage();
                String oldUSL = result.getServerUSLName();
                String uslClient = result.getClientUSLName();
                USLInfo newinfo = new USLInfo();
                newinfo.serverUSLName = oldUSL;
                // A null or empty server USL name means USL is off: useUSL becomes 0 and that
                // entry is still cached, so later calls skip the request.
                if (oldUSL != null && !oldUSL.equals(""))
                {
                    newinfo.useUSL = result.getUSLVersion();
                    try
                    {
                        // Only USL version 30 loads a client, by class name through its
                        // no-argument constructor; for other versions the entry keeps the version
                        // but gets no client or params.
                        if (newinfo.useUSL == 30)
                        {
                            if (uslClient == null || uslClient.equals("")) throw new OZCPException("USL Class name is null.");
                            newinfo.usl = (OZCUSLClient) Class.forName(uslClient).newInstance();
                            // TCP channels give the client the server IP, URL channels give it the
                            // URL.
                            if(isTCP) {
                                newinfo.usl.setServerIP(m_ip);
                            } else {
                                newinfo.usl.setServerURL(m_url);
                            }
                            newinfo.usl.SetOleControl(m_pOleControl);
                            newinfo.params = new CJOZAttributeList();
                            if (attrlist != null) {
                                newinfo.params.putAll(attrlist);
                            }
                        }
                    }
                    catch(ClassNotFoundException e) {
                        // These wrapped load failures are caught by the generic catch below and
                        // wrapped again in OZCPException.
                        throw new Exception("Fail to Load USL client: " + e.getMessage(), e);
                    }
                    catch(UnsupportedClassVersionError e) {
                        throw new Exception("Fail to Load USL client: " + e.getMessage(), e);
                    }
                }
                else {
                    newinfo.useUSL = 0;
                }
                // The entry is cached only once it is filled, so a failure above leaves no entry.
                USLInfo.global_OZCPCache().put("USL: " + m_ip + m_port + m_url, newinfo);
            }
            catch(IOException e) {
                // Both branches turn every failure of the request, including
                // ClassNotFoundException and IOException, into OZCPException.
                throw new OZCPException(e);
            }
            catch (Exception exception1) {
                throw new OZCPException(exception1);
            }
            finally {
                try{
                    release();
                }
                catch(Exception ex) {
                    if (!(ex instanceof IOException)) {
                        throw ex;
                    }
                }
            }
            return;
        }
    }

    /**
     * Not cached: each call is a round trip with request type 901. IOExceptions are wrapped in
     * OZCPException, other exceptions pass through unchanged.
     */
    public boolean isServerUseUSL() {
        try
        {
            connect();
            FrameworkRequestUSL request = new FrameworkRequestUSL();
            FrameworkResponseUSL result = null;
            setUserInMessage(request);
            request.setType(901);
            broker.sendMessage(request);
            result = (FrameworkResponseUSL) broker.receiveMessage();
            return result.useUSL();
        }
        catch (Exception ex) {
            if (ex instanceof IOException) {
                throw new OZCPException((IOException) ex);
            }
            throw ex;
        } finally {
            try{
                release();
            }
            catch(Exception ex) {
                if (!(ex instanceof IOException)) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Fetches the numeric id for uid with request type 110 and returns true only when it equals
     * ADMIN_ID. Failures of the request propagate unwrapped, while release still runs in the
     * finally block.
     */
    public boolean loginAminToServer(String uid) {
        OZRepositoryRequestUserID request = new OZRepositoryRequestUserID();
        OZRepositoryResponseUserID result = null;
        int uid_admin = 0;
        try {
            connect();
            setUserInMessage(request);
            request.setType(110);
            request.setUserName(uid);
            broker.sendMessage(request);
            result = (OZRepositoryResponseUserID) broker.receiveMessage();
            uid_admin = result.getUid();
        }
        finally {
            try{
                release();
            } catch (Exception ex) {
                if (!(ex instanceof IOException)) {
                    throw ex;
                }
            }
        }
        if (uid_admin == ADMIN_ID) {
            return true;
        } else {
            return false;
        }
    }



    public void setUSLServerParams(CJOZAttributeList params) {
        broker.setUSLServerParams(params);
    }

    public CJOZAttributeList getUSLServerParams() {
        return broker.getUSLServerParams();
    }
    /**
     * A cache hit returns the stored flag without contacting the server. Only a true result is
     * cached, so a refused login is asked again next time. The current password is stored with it
     * so setConnectionInfo can fill an empty password later.
     */
    public boolean loginToServer() {
        OZRepositoryRequestUserLogin request = new OZRepositoryRequestUserLogin();
        OZRepositoryResponseUserLogin result = null;
        synchronized (LoginInfo.global_OZCPCache())
        {
            LoginInfo li = (LoginInfo) LoginInfo.global_OZCPCache().get("LOGIN: " + m_id + ":" + m_ip + ":" + m_port + ":" + m_url);
            if (li != null) {
                return li.isCheckLogin;
            }
            boolean isCheckLogin = false;
            try
            {
                connect();
                setUserInMessage(request);
                request.setType(176);
                broker.sendMessage(request);
                result = (OZRepositoryResponseUserLogin) broker.receiveMessage();
                isCheckLogin = result.getCheckEnableLogin();
                if (isCheckLogin) {
                    LoginInfo login = new LoginInfo(isCheckLogin, result.getEnvironment().getSessionID(), result.getEnvironment().getUserID(), result.getEnvironment().getCPYourVersion());
                    login.m_strPass = m_pwd;
                    LoginInfo.global_OZCPCache().put("LOGIN: " + m_id + ":" + m_ip + ":" + m_port + ":" + m_url, login);
                }
                return isCheckLogin;
            } catch (Exception e) {
                if (e instanceof IOException) {
                    // IOExceptions are reported through OZ.SEND_ERROR before being wrapped; other
                    // exceptions are rethrown as they are.
                    OZ.SEND_ERROR("Error occured during user login state" + e.getMessage());
                    throw new OZCPException((IOException) e);
                }
                throw e;
            } finally {
                try {
                    release();
                } catch (Exception ex) {
                    if (!(ex instanceof IOException)) {
                        throw ex;
                    }
                }
            }
        }
    }

    /**
     * Sends request type 189 with uid -1. The cache entry is removed only after a reply arrives,
     * so after a failed logout loginToServer still answers from the cache.
     */
    public void logoutToServer() {
        OZRepositoryRequestUserLogin request = new OZRepositoryRequestUserLogin();
        OZRepositoryResponseUserLogin result = null;
        synchronized (LoginInfo.global_OZCPCache())
        {
            try {
                connect();
                setUserInMessage(request);
                request.setType(189);
                request.setUid(-1);
                broker.sendMessage(request);
                result = (OZRepositoryResponseUserLogin) broker.receiveMessage();
                LoginInfo.global_OZCPCache().remove("LOGIN: " + m_id + ":" + m_ip + ":" + m_port + ":" + m_url);
            } catch (Exception e) {
                if (e instanceof IOException) {
                    DebugLog.printStackTrace_Debug(e);
                    throw new OZCPException((IOException) e);
                }
                throw e;
            }
            finally {
                try {
                    release();
                } catch (Exception ex) {
                    if (!(ex instanceof IOException)) {
                        throw ex;
                    }
                }
            }
        }
    }

    /**
     * The user id that loginAminToServer treats as the administrator.
     */
    public static final int ADMIN_ID = 1048576;
    String m_ip = "";
    int m_port = 0;
    String m_id = "";
    String m_pwd = "";
    boolean m_bAutoLogin;
    String m_url = "";
    boolean isTCP = false;
    boolean m_bCompress = false;
    /**
     * Replaced by every setConnectionInfo call; null until the first one.
     */
    public MessageBroker broker = null;
    boolean try_usl_check = false;

    private Object m_hWndViewer;
    /**
     * Passed to a broker only when setConnectionInfo creates it, and to each USL client getUSL
     * loads; SetOleControl updates just this field, so an existing broker keeps its earlier value.
     */
    private JApplet m_pOleControl = null;
    public void SetOleControl(JApplet pOleControl)
    {
        m_pOleControl = pOleControl;
    }
}
