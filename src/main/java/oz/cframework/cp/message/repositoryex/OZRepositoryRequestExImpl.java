/*
 * Base for the repository requests. It holds the CP type that each subclass's write switches on.
 * It also gives two helpers that copy an input stream into the output as a length-prefixed block,
 * one plain and one compressed.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.zip.ZipCompressor;

import lombok.SneakyThrows;

import oz.OZByteArray;
import oz.cframework.cp.message.OZCPRequestAbstract;

public class OZRepositoryRequestExImpl extends OZCPRequestAbstract implements OZRepositoryExCPConst {
	/**
	 * Defaults to 0. The request classes here have no case for 0, so without setCPType only the
	 * header and the type are written.
	 */
	protected int m_CPType;

	public void setCPType(int type) {
		this.m_CPType = type;
	}

	public int getCPType() {
		return this.m_CPType;
	}

	@SneakyThrows
	protected void writeStream(CJDataOutputStream output, CJDataInputStream stream) {
		output.writeInt(stream.available());

		byte[] b = new byte[1024];
		int iRead = 0;

		while ((iRead = stream.read(b)) > 0)
			output.write(b, 0, iRead);
	}

	@SneakyThrows
	protected void writeStreamWithZip(CJDataOutputStream output, CJDataInputStream stream) {
		OZByteArray byteArray = new OZByteArray();
		byte[] itemBytes = new byte[1024];
		int iRead2 = 0;

		while ((iRead2 = stream.read(itemBytes)) > 0)
			byteArray.writeBytes(itemBytes, 0, iRead2);

		itemBytes = ZipCompressor.compress(byteArray.array(), 0, byteArray.size());

		output.writeInt(itemBytes.length);
		output.write(itemBytes, 0, itemBytes.length);
	}
}
