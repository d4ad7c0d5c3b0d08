/*
 * Carries a repository user reply. After the superclass header and the type code, type 100 carries
 * an int user id and type 173 a user name string. Other types carry nothing more, and write()
 * emits fields in the same order that read() consumes them.
 */
package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseUser extends OZCPResponseAbstract{

	protected int uid;
	protected String userName;
	protected int type;

	public String getUserName(){return userName;}
	public void setUserName(String name){userName=name;}

	public OZRepositoryResponseUser(){
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseUser");
	}

	public int getUid(){return uid;}
	public void setUid(int i){uid=i;}

	public int getType(){return type;}
	public void setType(int t){type=t;}

	public void _printOut(){return;}	

	@Override
	public void read(CJDataInputStream dIn){
		try{
			super.read(dIn);

			setType(dIn.readInt());

			// There is no default case, so an unknown type reads nothing more and leaves uid and
			// userName as they were.
			switch(type){
				case 100:
					setUid(dIn.readInt());
					break;
				case 173:
					setUserName(dIn.readString());
					break;
			}
		}catch(Throwable t){
			throw sneakyThrow(t);
		}
	}

	@Override
	public void write(CJDataOutputStream dOut){
			try{
				super.write(dOut);

				dOut.writeInt(getType());

				// Keys on the stored type, so only the field that matches it is sent after the
				// type code.
				switch(type)
				{
					case 100:
						dOut.writeInt(getUid());
						break;
					case 173:
						dOut.writeString(getUserName());
						break;
				}				
			}catch(Throwable t){
				throw sneakyThrow(t);
			}	
	}

	// Rethrows any throwable unchecked, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
		throw (T) thrown;
	}
}
