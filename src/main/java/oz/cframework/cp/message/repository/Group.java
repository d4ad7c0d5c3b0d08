/*
 * Holds a group's id and name, both strings fixed at construction, with two getters.
 */
package oz.cframework.cp.message.repository;

public class Group {
	private String id;
	private String name;

	public Group(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String GroupID() {
		return id;
	}

	public String GroupName() {
		return name;
	}
}
