/*
 * Request naming a report and its category. For type 900, read and write handle the report name
 * and then the category name, after the base data and the type code. Any other type carries only
 * the base data and the type.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

public class FrameworkRequestUSL extends OZCPRequestAbstract
{
    protected String reportName;
    protected String categoryName;

    public String getReportName() { return reportName; }
    public void setReportName(String s) { reportName = s; }

    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String s) { categoryName = s; }

    public FrameworkRequestUSL()
    {
        setClassName("oz.framework.cp.message.FrameworkRequestUSL");
    }

    /**
     * Reads an object from the input data stream.
     */
    @Override
    @SneakyThrows
    public void read(CJDataInputStream dis)
    {
        super.read(dis);
        setType(dis.readInt());

        switch (type) {
            case 900:
                // The order must match write: report name before category name.
                reportName = dis.readString();
                categoryName = dis.readString();
                break;
        }
    }

    /**
     * Writes an object to the output data stream.
     */
    @Override
    @SneakyThrows
    public void write(CJDataOutputStream dos)
    {
        super.write(dos);
        dos.writeInt(getType());

        switch (type) {
            case 900:
                dos.writeString(reportName);
                dos.writeString(categoryName);

                break;
        }
    }
}
