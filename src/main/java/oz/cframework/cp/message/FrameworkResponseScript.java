/*
 * Script check response for types 1201 and 1202. read takes a success flag and, only on failure,
 * the error position and text. write sends just the base data and the type code, with none of the
 * result fields.
 */
package oz.cframework.cp.message;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

public class FrameworkResponseScript extends OZCPResponseAbstract
{
    protected int type;
    /**
     * The error fields are set only when a failed result is read. A later successful read leaves
     * the earlier values in place, so check getSuccess first.
     */
    protected String error_msg;
    protected String error_compname;
    protected int error_beginLine;
    protected int error_beginColumn;
    protected int error_pos;
    protected boolean success;

    public FrameworkResponseScript()
    {
        setClassName("oz.framework.cp.message.FrameworkResponseScript");
    }
    /**
     * The type accessors are package-private. Code outside the package sees only the result
     * fields.
     */
    void setType(int type)
    {
        this.type = type;
    }

    int getType()
    {
        return type;
    }

    public String get_error_msg() {
        return error_msg;
    }

    public void set_error_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String get_error_compname() {
        return error_compname;
    }

    public void set_error_compname(String error_compname) {
        this.error_compname = error_compname;
    }

    public int get_error_beginLine() {
        return error_beginLine;
    }

    public void set_error_beginLine(int error_beginLine) {
        this.error_beginLine = error_beginLine;
    }

    public int get_error_beginColumn() {
        return error_beginColumn;
    }

    public void set_error_beginColumn(int error_beginColumn) {
        this.error_beginColumn = error_beginColumn;
    }

    public int get_error_pos() {
        return error_pos;
    }

    public void set_error_pos(int error_pos) {
        this.error_pos = error_pos;
    }

    public boolean getSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }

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
            case 1201:
            case 1202:
                success = dis.readBoolean();
                //실패일 때만 에러 정보를 읽고, 성공일 때는 pass.
                if (!success)
                {
                    // Wire order is begin line, begin column, position, then the message and the
                    // component name. The sender must use the same order.
                    error_beginLine = dis.readInt();
                    error_beginColumn = dis.readInt();
                    error_pos = dis.readInt();

                    error_msg = dis.readString();
                    error_compname = dis.readString();
                }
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
        }
    }
}
