/*
 * Serializes a group or user request for the repository. After the base header and the CP type
 * int, write sends the group, user, name, password and description fields that type needs. Several
 * types share one layout and fall through to a single case. IDs that were never set go out as
 * "-1", and names that were never set go out as empty strings.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

public class OZRepositoryRequestGroup extends OZRepositoryRequestExImpl {
	private String m_groupID = "-1";
	private String m_oldGroupID = "-1";
	private String m_newGroupID = "-1";
	private String m_strGroupName = "";
	private String m_parentGroupID = "-1";
	private String m_strDescription = "";
	private String m_userID = "-1";
	private String m_strUserName = "";
	private String m_strPassword = "";

	public void setgID(String groupID) {
		this.m_groupID = groupID;
	}

	public void setOldgID(String oldGroupID) {
		this.m_oldGroupID = oldGroupID;
	}

	public void setNewgID(String newGroupID) {
		this.m_newGroupID = newGroupID;
	}

	public void setgName(String groupName) {
		this.m_strGroupName = groupName;
	}

	public void setpgID(String parentGroupID) {
		this.m_parentGroupID = parentGroupID;
	}

	public void setDesc(String description) {
		this.m_strDescription = description;
	}

	public void setuID(String userID) {
		this.m_userID = userID;
	}

	public void setuName(String userName) {
		this.m_strUserName = userName;
	}

	public void setPwd(String password) {
		this.m_strPassword = password;
	}

	public OZRepositoryRequestGroup() {
		super.setClassName("oz.framework.cp.message.repositoryex.OZRepositoryRequestGroup");
	}

	@Override
	@SneakyThrows
	public void write(CJDataOutputStream output) {
		super.write(output);

		output.writeInt(getCPType());

		switch (getCPType()) {
		// Type 1 sends no group ID, only the name, the parent group and the description.
		case 1:
			output.writeString(this.m_strGroupName);
			output.writeString(this.m_parentGroupID);
			output.writeString(this.m_strDescription);
			break;

		case 2:
			output.writeString(this.m_groupID);
			output.writeString(this.m_strGroupName);
			break;

		case 4:
			output.writeString(this.m_groupID);
			output.writeString(this.m_strDescription);
			break;

		case 8:
			output.writeString(this.m_groupID);
			break;

		// Type 16 is the only one that writes the user name and password, and they come before the
		// group ID and description.
		case 16:
			output.writeString(this.m_strUserName);
			output.writeString(this.m_strPassword);
			output.writeString(this.m_groupID);
			output.writeString(this.m_strDescription);
			break;

		// Type 32 pairs the user with the new group ID, while type 32768 pairs the current group
		// ID with it.
		case 32:
			output.writeString(this.m_userID);
			output.writeString(this.m_newGroupID);
			break;

		// Four types share this single-ID layout, which types 8 and 16384 also match in separate
		// cases.
		case 64:
		case 128:
		case 256:
		case 512: {
			output.writeString(this.m_groupID);
			break;
		}

		case 1024: {
			output.writeString(this.m_userID);
			break;
		}

		// Three types send the user and then the group, in that order.
		case 2048:
		case 4096:
		case 8192:
			output.writeString(this.m_userID);
			output.writeString(this.m_groupID);
			break;

		case 16384:
			output.writeString(this.m_groupID);
			break;

		case 32768:
			output.writeString(this.m_groupID);
			output.writeString(this.m_newGroupID);
			break;
		}
	}
}
