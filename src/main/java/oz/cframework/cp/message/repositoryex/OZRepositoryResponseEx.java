package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

import oz.ObjectList;
import oz.cframework.cp.message.OZCPResponseAbstract;
import oz.client.util.CJOZAttributeList;

/**
 * Reply to every repository-ex request: I CP type, I n, n x attribute list (one record each: an
 * id, a user (OZUserInfo.readEx keys), a group, a category or an item), then I byte count and the
 * bytes (an exported archive; 0 when none).
 */
public class OZRepositoryResponseEx extends OZCPResponseAbstract {
	protected int m_CPType;
	protected ObjectList records = new ObjectList(CJOZAttributeList.class);
	protected byte[] content = new byte[0];

	public OZRepositoryResponseEx() {
		setClassName("oz.framework.cp.message.repositoryex.OZRepositoryResponseEx");
	}

	public int getCPType() {
		return m_CPType;
	}

	public ObjectList getRecords() {
		return records;
	}

	public byte[] getContent() {
		return content;
	}

	@Override
	@SneakyThrows
	public void read(CJDataInputStream in) {
		super.read(in);
		m_CPType = in.readInt();
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			CJOZAttributeList attr = new CJOZAttributeList();
			attr.read(in);
			records.add(attr);
		}
		content = new byte[in.readInt()];
		in.readFully(content);
	}

	@Override
	public void write(CJDataOutputStream out) {
	}
}
