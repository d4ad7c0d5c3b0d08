/*
 * Carries a repository reply whose only body, for type 108, is a description string. It follows
 * the shared header, which the superclass reads and writes, and the int type code.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseUserDesc extends OZCPResponseAbstract {

	protected String description;
	protected int type;

	public OZRepositoryResponseUserDesc() {
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseUserDesc");
	}

	public String getDescription(){
		return description;
	}

	public void setDescription(String s){
		description=s;
	}

	public int getType(){
		return type;
	}
	public void setType(int i){
		type=i;
	}

	public void _printOut(){
		return;
	}

	@Override
	public void read(CJDataInputStream dIn){
		try{
			super.read(dIn);
			int t=dIn.readInt();
			setType(t);
			// Switches on the code just read. Any type other than 108 reads nothing more and
			// leaves description unchanged.
			switch(t){
			case 108 :
				setDescription(dIn.readString());
				break;
			}
		}catch(Throwable th){
			throw sneakyThrow(th);
		}
	}

	@Override
	public void write(CJDataOutputStream dout){
		try {
			super.write(dout);
			dout.writeInt(getType());

			// Keys on getType(), so a description is sent only when the type is 108.
			switch(getType()){
			case 108:
				dout.writeString(getDescription());
				break;
			}
		}catch (Throwable t){
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable unchecked, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
		throw (T) thrown;
	}
}
