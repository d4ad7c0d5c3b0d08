package oz.cframework.cp.message.repository;

import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * Fetches report items, answered by OZRepositoryResponseItem. 120 item id and 174 "exists" send
 * S path; 122/142/146/147/196 send I item id; 187/400 send I n, n x I item id.
 */
public class OZRepositoryRequestItem extends OZCPRequestAbstract {
	protected String itemPath = "";
	protected int itemId;
	protected int[] itemIds = new int[0];

	public OZRepositoryRequestItem() {
		setClassName("oz.framework.cp.message.repository.OZRepositoryRequestItem");
	}

	public void setItemPath(String path) {
		itemPath = path;
	}

	public void setItemId(int id) {
		itemId = id;
	}

	public void setItemIds(int[] ids) {
		itemIds = ids;
	}

	@Override
	@SneakyThrows
	public void write(CJDataOutputStream out) {
		super.write(out);
		out.writeInt(getType());
		switch (type) {
		case 120:
		case 174:
			out.writeString(itemPath);
			break;
		case 187:
		case 400:
			out.writeInt(itemIds.length);
			for (int id : itemIds)
				out.writeInt(id);
			break;
		default:
			out.writeInt(itemId);
			break;
		}
	}
}
