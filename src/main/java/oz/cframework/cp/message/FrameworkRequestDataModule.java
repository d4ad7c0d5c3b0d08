package oz.cframework.cp.message;

import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

import oz.report.Reporter;

/**
 * Asks for a report's data module (380, 383 application DM) or its version (800): S report path,
 * S data module name, I n, n x (S key, S value) parameters. Answered by FrameworkResponseDataModule.
 */
public class FrameworkRequestDataModule extends OZCPRequestAbstract
{
    protected String reportPath = "";
    protected String dataModuleName = "";
    protected Reporter params = new Reporter();

    public FrameworkRequestDataModule()
    {
        setClassName("oz.framework.cp.message.FrameworkRequestDataModule");
    }

    public void setReportPath(String path) { reportPath = path; }
    public void setDataModuleName(String name) { dataModuleName = name; }
    public void setParameters(Reporter parameters) { params = parameters; }

    @Override
    @SneakyThrows
    public void write(CJDataOutputStream dos)
    {
        super.write(dos);
        dos.writeInt(getType());
        dos.writeString(reportPath);
        dos.writeString(dataModuleName);
        dos.writeInt(params.size());
        for (int i = 0; i < params.size(); i++) {
            dos.writeString(params.get(i).key);
            dos.writeString(params.get(i).value);
        }
    }
}
