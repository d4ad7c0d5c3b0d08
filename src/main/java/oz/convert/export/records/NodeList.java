package oz.convert.export.records;

import oz.c.export.RecordWriter;

public class NodeList
{
	public int count;
	public TrioRecord[] nodes;

	public NodeList()
	{
		// Slots start null; size() reads nodes[0] only when count is above 0.
		this.nodes = new TrioRecord[256];

		this.count = 0;
	}

	public int size()
	{
		return this.count == 0 ? 2 : 2 + this.nodes[0].size() * this.count;
	}

	public void write(RecordWriter writer)
	{
		writer.writeShort(this.count);

		int nodeCount = this.count;

		for (int i = 0; i < nodeCount; i++)
		{
			this.nodes[i].write(writer);
		}
	}
}
