/*
 * Serializes a permission request for the repository. After the base header and the CP type int,
 * write emits a fixed sequence of category, group, item and user IDs and a permission int, chosen
 * by the type. The same fields recur in different orders from type to type, so the order inside
 * each case is the wire format for that type. IDs default to "-1" and the permission to 0, so a
 * field that was never set is still written with that value.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

public class OZRepositoryRequestAuth extends OZRepositoryRequestExImpl {
	protected String m_categoryID = "-1";
	protected String m_groupID = "-1";
	protected String m_itemID = "-1";
	protected String m_userID = "-1";
	protected int m_permission = 0;

	public OZRepositoryRequestAuth() {
		super.setClassName("oz.framework.cp.message.repositoryex.OZRepositoryRequestAuth");
	}

	@Override
	@SneakyThrows
	public void write(CJDataOutputStream output) {
		super.write(output);

		output.writeInt(getCPType());

		switch (getCPType()) {
		case 1:
			output.writeString(this.m_categoryID);
			output.writeString(this.m_groupID);
			output.writeInt(this.m_permission);
			break;

		case 2:
			output.writeString(this.m_categoryID);
			output.writeString(this.m_groupID);
			break;

		case 4:
			output.writeString(this.m_categoryID);
			output.writeInt(this.m_permission);
			break;

		case 8:
		// Types 8 and 65536 share one layout, the same one type 1 uses.
		case 65536:
			output.writeString(this.m_categoryID);
			output.writeString(this.m_groupID);
			output.writeInt(this.m_permission);
			break;

		case 16:
			output.writeString(this.m_groupID);
			output.writeString(this.m_itemID);
			output.writeInt(this.m_permission);
			break;

		case 32:
			output.writeString(this.m_groupID);
			output.writeString(this.m_itemID);
			break;

		case 64:
			output.writeString(this.m_itemID);
			output.writeInt(this.m_permission);
			break;

		case 128:
			// Group comes before category here, the reverse of type 2.
			output.writeString(this.m_groupID);
			output.writeString(this.m_categoryID);
			break;

		case 256:
			output.writeString(this.m_userID);
			output.writeString(this.m_categoryID);
			output.writeInt(this.m_permission);
			break;

		case 512:
			output.writeString(this.m_userID);
			output.writeString(this.m_categoryID);
			break;

		case 1024:
			// Same layout as type 4: the category, then the permission.
			output.writeString(this.m_categoryID);
			output.writeInt(this.m_permission);
			break;

		case 2048:
		// These two types share the layout of type 256: user, category, then permission.
		case 131072: {
			output.writeString(this.m_userID);
			output.writeString(this.m_categoryID);
			output.writeInt(this.m_permission);
			break;
		}

		case 4096:
			output.writeString(this.m_userID);
			output.writeString(this.m_itemID);
			output.writeInt(this.m_permission);
			break;

		case 8192:
			output.writeString(this.m_userID);
			output.writeString(this.m_itemID);
			break;

		// Same layout as type 64: the item ID, then the permission.
		case 16384:
			output.writeString(this.m_itemID);
			output.writeInt(this.m_permission);
			break;

		case 32768:
			output.writeString(this.m_userID);
			output.writeInt(this.m_permission);
			break;
		}
	}

	public void setcID(String categoryID) {
		this.m_categoryID = categoryID;
	}

	public void setgID(String groupID) {
		this.m_groupID = groupID;
	}

	public void setiID(String itemID) {
		this.m_itemID = itemID;
	}

	public void setuID(String userID) {
		this.m_userID = userID;
	}

	public void setPerm(int permission) {
		this.m_permission = permission;
	}
}
