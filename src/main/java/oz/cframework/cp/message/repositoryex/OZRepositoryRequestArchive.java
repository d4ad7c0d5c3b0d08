/*
 * Serializes an archive request for the repository. The base class header goes out first, then the
 * CP type as an int, then only the fields that type uses. Callers fill the fields through the
 * setters and pick the type with setCPType before calling write. A type with no case here sends
 * just the header and the type.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

import oz.ObjectList;

public class OZRepositoryRequestArchive extends OZRepositoryRequestExImpl {
	protected String m_categoryID = "-1";
	protected boolean m_bIsRecursive = false;
	protected CJDataInputStream m_pItemStream = null;
	protected ObjectList m_itemFullPaths;

	public OZRepositoryRequestArchive() {
		super.setClassName("oz.framework.cp.message.repositoryex.OZRepositoryRequestArchive");
	}

	@Override
	@SneakyThrows
	public void write(CJDataOutputStream output) {
		super.write(output);

		output.writeInt(getCPType());

		switch (getCPType()) {
		case 1:
			output.writeString(this.m_categoryID);
			output.writeBoolean(this.m_bIsRecursive);
			break;

		case 2: {
			output.writeString(this.m_categoryID);
			writeStreamWithZip(output, this.m_pItemStream);
			break;
		}

		case 4: {
			int s = this.m_itemFullPaths.size();

			// The count goes ahead of the paths so the reader knows how many strings follow: two
			// paths give the int 2, then two strings.
			output.writeInt(s);
			for (int i = 0; i < s; i++)
				output.writeString(((String) this.m_itemFullPaths.get(i)));
			break;
		}

		case 16:
			output.writeString(this.m_categoryID);
			output.writeBoolean(this.m_bIsRecursive);
			break;
		}
	}

	public void setcID(String categoryID) {
		this.m_categoryID = categoryID;
	}

	public void setRecursive(boolean isRecursive) {
		this.m_bIsRecursive = isRecursive;
	}

	public void setItemStream(CJDataInputStream stream) {
		this.m_pItemStream = stream;
	}

	public void setItemFullPaths(ObjectList fullPaths) {
		this.m_itemFullPaths = fullPaths;
	}
}
