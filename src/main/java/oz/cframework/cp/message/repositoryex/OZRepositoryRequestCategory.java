/*
 * Serializes a category request for the repository. write sends the base header and the CP type
 * int, then the fields that type reads. These come from single IDs, names and comments, from
 * parallel lists of IDs, names and flags, and from a set of search criteria. The setters only
 * store the references they get, so a list passed in is read when write runs, not when it is set.
 * The list-based types write the element count first so the reader knows how many entries follow.
 */
package oz.cframework.cp.message.repositoryex;

import common.io.CJDataOutputStream;

import lombok.SneakyThrows;

import oz.FlagList;
import oz.ObjectList;

public class OZRepositoryRequestCategory extends OZRepositoryRequestExImpl {
	private String m_itemID = "-1";
	private ObjectList m_pItemIDs = null;
	private String m_categoryID = "-1";
	private String m_tagetCategoryID = "-1";
	private String m_strComment = "";
	private String m_strCategoryName = "";
	private ObjectList m_pCategoryIDs = null;
	private ObjectList m_pCategoryNames = null;
	/**
	 * Type 2 reads this list by index alongside m_pCategoryNames, so it must hold at least as many
	 * entries as the names list.
	 */
	private ObjectList m_pParentCategoryIDs = null;
	/**
	 * Holds one flag for each entry of m_pCategoryIDs, paired by index for type 8.
	 */
	private FlagList m_pIsDestroys = null;
	private boolean m_bIsRecursive = false;
	private String m_strCheckOutUser = "";
	private String m_strStartDate = "";
	private String m_strEndDate = "";
	private int m_iSearchOptions = 0;
	private String m_strSearchFileText = "";
	private String m_strSearchText = "";

	public void setiID(String itemID) {
		this.m_itemID = itemID;
	}

	public void setiIDs(ObjectList itemIDs) {
		this.m_pItemIDs = itemIDs;
	}

	public void setcID(String categoryID) {
		this.m_categoryID = categoryID;
	}

	public void setTarget_cID(String targetCategoryID) {
		this.m_tagetCategoryID = targetCategoryID;
	}

	public void setcComment(String comment) {
		this.m_strComment = comment;
	}

	public void setNewCName(String categoryName) {
		this.m_strCategoryName = categoryName;
	}

	public void setcIDs(ObjectList categoryIDs) {
		this.m_pCategoryIDs = categoryIDs;
	}

	public void setcNames(ObjectList categoryNames) {
		this.m_pCategoryNames = categoryNames;
	}

	public void setpcIDs(ObjectList parentCategoryIDs) {
		this.m_pParentCategoryIDs = parentCategoryIDs;
	}

	public void setDestroys(FlagList isDestroys) {
		this.m_pIsDestroys = isDestroys;
	}

	public void setRecursive(boolean isRecursive) {
		this.m_bIsRecursive = isRecursive;
	}

	public void setCheckOutUser(String checkOutUser) {
		this.m_strCheckOutUser = checkOutUser;
	}

	public void setStartDate(String startDate) {
		this.m_strStartDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.m_strEndDate = endDate;
	}

	public void setSearchOptions(int searchOptions) {
		this.m_iSearchOptions = searchOptions;
	}

	public void setSearchFileText(String SearchFileText) {
		this.m_strSearchFileText = SearchFileText;
	}

	public void setSearchText(String SearchText) {
		this.m_strSearchText = SearchText;
	}

	public OZRepositoryRequestCategory() {
		super.setClassName("oz.framework.cp.message.repositoryex.OZRepositoryRequestCategory");
	}

	@Override
	@SneakyThrows
	public void write(CJDataOutputStream output) {
		super.write(output);

		output.writeInt(getCPType());

		switch (getCPType()) {
		case 2: {
			// The count comes from the names list alone. With two names and parents "1" and "5",
			// the stream gets 2, name0, "1", name1, "5", then the comment.
			int s = this.m_pCategoryNames.size();
			output.writeInt(s);
			for (int i = 0; i < s; i++) {
				output.writeString((String) this.m_pCategoryNames.elementAt(i));
				output.writeString((String) this.m_pParentCategoryIDs.elementAt(i));
			}
			output.writeString(this.m_strComment);
			break;
		}

		case 4: {
			output.writeString(this.m_categoryID);
			output.writeString(this.m_strCategoryName);

			output.writeString(this.m_strComment);
			break;
		}

		case 8: {
			// Each category ID is followed by its own flag, so the entries interleave as ID, flag,
			// ID, flag.
			int s = this.m_pCategoryIDs.size();
			output.writeInt(s);
			for (int i = 0; i < s; i++) {
				output.writeString((String) this.m_pCategoryIDs.elementAt(i));
				output.writeBoolean(this.m_pIsDestroys.get(i));
			}
			output.writeString(this.m_strComment);
			break;
		}

		case 16: {
			int s = this.m_pCategoryIDs.size();
			output.writeInt(s);
			for (int i = 0; i < s; i++) {
				output.writeString((String) this.m_pCategoryIDs.elementAt(i));
			}
			output.writeString(this.m_strComment);
			break;
		}

		// Only type 256 uses the single item ID.
		case 256: {
			output.writeString(this.m_itemID);
			break;
		}

		// Types 64, 128, 512 and 1024 all send only the category ID, though they sit in separate
		// cases.
		case 64:
		case 128: {
			output.writeString(this.m_categoryID);
			break;
		}

		case 512: {
			output.writeString(this.m_categoryID);
			break;
		}

		case 1024: {
			output.writeString(this.m_categoryID);
			break;
		}

		// Search layout: the category, the check-out user, the start and end dates as strings, the
		// options int, then the file-text and text filters, in this fixed order.
		case 2048: {
			output.writeString(this.m_categoryID);
			output.writeString(this.m_strCheckOutUser);
			output.writeString(this.m_strStartDate);
			output.writeString(this.m_strEndDate);
			output.writeInt(this.m_iSearchOptions);
			output.writeString(this.m_strSearchFileText);
			output.writeString(this.m_strSearchText);
			break;
		}

		case 4096: {
			output.writeString(this.m_categoryID);
			output.writeBoolean(this.m_bIsRecursive);
			break;
		}

		case 8192: {
			// Sends several item IDs after their count, then one target category ID. Type 16384
			// instead pairs a single category with the target.
			int s = this.m_pItemIDs.size();
			output.writeInt(s);
			for (int i = 0; i < s; i++) {
				output.writeString((String) this.m_pItemIDs.elementAt(i));
			}
			output.writeString(this.m_tagetCategoryID);
			break;
		}

		case 16384: {
			output.writeString(this.m_categoryID);
			output.writeString(this.m_tagetCategoryID);
			break;
		}
		}
	}
}
