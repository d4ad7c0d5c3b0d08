/*
 * Holds one repository user's fields and group memberships, and converts them to and from a
 * CJOZAttributeList of string keys. read and write share short keys and a numbered group list.
 * readEx reads a different key set with a single group and also builds a full path. The
 * constructor creates the group list, and the group accessors and all three converters rely on it.
 */
package oz.cframework.cp.message.repository;

import base.exception.WrappedException;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.OZ;
import oz.ObjectList;
import oz.client.util.CJOZAttributeList;

public class OZUserInfo {
	protected String m_userID;
	protected String m_strUserName;
	protected String m_strPassword;
	protected boolean m_bIsLogin;
	protected int m_nSessionID;
	protected String m_strDescription;
	protected String m_strFullPath;
	protected int m_directPerm;
	protected int m_indirectPerm;

	protected int m_permission;
	protected ObjectList m_groupList;

	public void SetUserName(String user) {
		m_strUserName = user;
	}

	public String GetUserName() {
		return m_strUserName;
	}

	public void SetUserID(String id) {
		m_userID = id;
	}

	public String GetUserID() {
		return m_userID;
	}

	/**
	 * Returns the first group's id; read and readEx always leave at least one group, but on a
	 * fresh object the list is empty.
	 */
	public String GetGroupID() {
		Group group = (Group) m_groupList.get(0);
		return group.GroupID();
	}

	public String GetGroupName() {
		Group group = (Group) m_groupList.get(0);
		return group.GroupName();
	}

	/**
	 * Searches the list in order and returns the empty string when no group id matches.
	 */
	public String GetGroupName(String id) {
		Group group;
		for (int i = 0; i < m_groupList.count(); i++) {
			group = (Group) m_groupList.get(i);
			if (group.GroupID().equals(id))
				return group.GroupName();
		}
		return "";
	}

	public void SetDescription(String desc) {
		m_strDescription = desc;
	}

	public String GetDescription() {
		return m_strDescription;
	}

	public void SetPassword(String pwd) {
		m_strPassword = pwd;
	}

	public String GetPassword() {
		return m_strPassword;
	}

	public void SetSessionID(int sessionID) {
		m_nSessionID = sessionID;
	}

	public int GetSessionID() {
		return m_nSessionID;
	}

	public void SetPermission(int perm) {
		m_permission = perm;
	}

	public int GetPermission() {
		return m_permission;
	}

	public String GetFullPath() {
		return m_strFullPath;
	}

	public void SetFullPath(String fullPath) {
		m_strFullPath = fullPath;
	}

	public void AddGroup(String gid, String gname) {
		Group g = new Group(gid, gname);
		m_groupList.add(g);
	}

	public ObjectList GetGroupList() {
		return m_groupList;
	}

	public void read(CJDataInputStream input) {
		CJOZAttributeList attr = new CJOZAttributeList();
		try {
			attr.read(input);
		} catch (Throwable ex) {
			throw new WrappedException(ex);
		}
		m_strUserName = attr.get("n");
		m_userID = attr.get("u");
		m_strDescription = attr.get("d");
		m_strPassword = attr.get("p");
		m_directPerm = OZ.toInt(attr.get("dp"));
		m_indirectPerm = OZ.toInt(attr.get("idp"));
		// The effective permission is the larger of the two, so dp 3 and idp 5 give 5.
		m_permission = m_directPerm > m_indirectPerm ? m_directPerm : m_indirectPerm;
		m_nSessionID = OZ.toInt(attr.get("s"));
		m_bIsLogin = OZ.compare(attr.get("l"), "t") == 0 ? true : false;

		m_groupList.clear();
		// Groups are keyed gid1/gname1 up to gidN/gnameN, numbered from 1, where N is the g#
		// count.
		int size = OZ.toInt(attr.get("g#"));
		// without any group the user belongs to the root group
		if (size == 0)
			AddGroup("0", "/");
		else {
			for (int i = 1; i <= size; i++)
				AddGroup(attr.get("gid" + String.valueOf(i)), attr.get("gname" + String.valueOf(i)));
		}
	}

	public void readEx(CJDataInputStream input) {
		CJOZAttributeList attr = new CJOZAttributeList();
		try {
			attr.read(input);
		} catch (Throwable ex) {
			throw new WrappedException(ex);
		}
		m_strUserName = attr.get("uName");
		m_userID = attr.get("uID");
		m_strDescription = attr.get("desc");
		m_strPassword = attr.get("pwd");
		m_directPerm = OZ.toInt(attr.get("perm"));
		// This format has only one permission value, so direct, indirect and effective permission
		// all take it.
		m_indirectPerm = m_directPerm;
		m_permission = m_directPerm;
		m_nSessionID = OZ.toInt(attr.get("sessionID"));
		m_bIsLogin = OZ.compare(attr.get("isLogin"), "true") == 0 ? true : false;

		m_groupList.clear();
		String groupID = attr.get("gID");
		AddGroup(groupID, attr.get("gName"));

		// The group id and user name are joined with a slash unless the id is already "/". Group
		// "/sales" with user "u1" gives "/sales/u1", and group "/" gives "/u1".
		m_strFullPath = groupID;
		if (!m_strFullPath.equals("/"))
			m_strFullPath += '/';
		m_strFullPath += m_strUserName;
	}

	public void write(CJDataOutputStream output) {
		CJOZAttributeList attr = new CJOZAttributeList();
		attr.put("n", m_strUserName);
		attr.put("u", m_userID);
		attr.put("d", m_strDescription);
		attr.put("p", m_strPassword);
		// dp carries the larger of m_permission and m_directPerm, so a permission raised through
		// SetPermission comes back as the effective value when read takes the maximum of dp and
		// idp.
		if (m_permission > m_directPerm)
			attr.put("dp", String.valueOf(m_permission));
		else
			attr.put("dp", String.valueOf(m_directPerm));
		attr.put("idp", String.valueOf(m_indirectPerm));
		attr.put("s", String.valueOf(m_nSessionID));
		attr.put("l", m_bIsLogin ? "t" : "f");

		int index = 1;
		Group g;
		attr.put("g#", String.valueOf(m_groupList.size()));
		for (int i = 0; i < m_groupList.count(); i++) {
			g = (Group) m_groupList.elementAt(i);
			attr.put("gid" + String.valueOf(index), g.GroupID());
			attr.put("gname" + String.valueOf(index), g.GroupName());
			index++;
		}
		try {
			attr.write(output);
		} catch (Throwable ex) {
			throw new WrappedException(ex);
		}
	}

	public OZUserInfo() {
		m_groupList = new ObjectList(Group.class);
	}
}
