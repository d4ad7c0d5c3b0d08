/*
 * Runs OZAPIChannel against one repository server that StandIn starts once for the class and stops
 * after all tests. Most requests go through the statically imported ReportServer.send, whose reply
 * type follows the assignment target. One request object is often reused, with setType or
 * setCPType choosing the operation before each send. The tests share that server's repository
 * copy, so a change made by one job stays there for later ones. MethodOrderer.MethodName runs job1
 * to job5, then the older-server test, which starts its own server, and then the truncation test,
 * which uses none.
 */
package oz.cframework.cp.client;

import static oz.cframework.cp.client.ReportServer.send;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import base.util.login.LoginRegistry;
import common.io.CJDataInputStream;
import oz.ObjectList;
import oz.cframework.cp.LoginInfo;
import oz.cframework.cp.OZCPException;
import oz.cframework.cp.USLInfo;
import oz.cframework.cp.message.*;
import oz.cframework.cp.message.repository.*;
import oz.cframework.cp.message.repositoryex.OZRepositoryRequestArchive;
import oz.cframework.cp.message.repositoryex.OZRepositoryRequestAuth;
import oz.cframework.cp.message.repositoryex.OZRepositoryResponseEx;
import oz.client.util.CJOZAttributeList;
import oz.f.store.BaseStore;
import oz.f.store.MemoryStore;
import oz.report.Reporter;

/** The jobs of the repository-server client, each through OZAPIChannel against the stand-in. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class RepositoryChannelTest {
	/**
	 * One server and its port for the whole class, set in start and used by every job.
	 */
	static StandIn standIn;
	static int port;

	/**
	 * Runs once before any test, so every job talks to the same repository copy.
	 */
	@BeforeAll
	static void start() throws Exception {
		standIn = new StandIn();
		port = standIn.port;
	}

	/**
	 * Stops the shared server after the last test.
	 */
	@AfterAll
	static void stop() throws Exception {
		standIn.close();
	}

	/**
	 * Reads every remaining byte of a reply stream and decodes it as UTF-8, for comparing item
	 * content and logs with plain strings.
	 */
	static String text(CJDataInputStream in) {
		return new String(oz.OZ.readAll(in), StandardCharsets.UTF_8);
	}

	/**
	 * Covers the cached login record, taking a password from the cache, logout, a refused password
	 * and a login over HTTP.
	 */
	@Test
	void job1_loginAndLogout() {
		OZAPIChannel ch = new OZAPIChannel("localhost", port, "scott", "tiger");
		// LoginInfo entries are cached under "LOGIN: user:host:port:", so this key finds the
		// record written when the four-argument constructor logged scott in.
		String key = "LOGIN: scott:localhost:" + port + ":";
		LoginInfo login = (LoginInfo) LoginInfo.global_OZCPCache().get(key);
		// The record shows a checked login, scott's user id 2 and protocol version 20070618, which
		// StandIn leaves in server.properties unless it is given another version.
		assertTrue(login.isCheckLogin);
		assertEquals(2, login.userID);
		assertEquals(20070618, login.cpVersion);
		assertTrue(LoginRegistry.loginNames.containsKey("scott"), "login names arrive PC1-encrypted and are decrypted");
		// an empty password is taken from the cached login
		assertEquals("tiger", new OZAPIChannel("localhost", port, "scott", "", false).getPasswd());
		// Logout must drop the cached record, so the same key then finds nothing.
		ch.logoutToServer();
		assertNull(LoginInfo.global_OZCPCache().get(key));

		// The four-argument constructor logs in at once, so a wrong password fails here, and the
		// error text carries the server's code 401.
		OZCPException refused = assertThrows(OZCPException.class, () -> new OZAPIChannel("localhost", port, "scott", "wrong"));
		assertTrue(refused.getMessage().contains("ErrCode=401"), refused.getMessage());

		// the same over HTTP
		OZAPIChannel web = new OZAPIChannel("http://localhost:" + port + "/", "guest", "guest");
		// With a URL the same host and port are reached over HTTP, and loginToServer reports
		// success as true.
		assertTrue(web.loginToServer());
		web.logoutToServer();
	}

	/**
	 * Covers ping, the server-info reply types, the request log and the USL settings cached for
	 * the server.
	 */
	@Test
	void job2_pingServerInfoAndUsl() {
		// With false as the fifth argument, a wrong password does not throw at construction; as
		// the next line shows, it surfaces only as ping returning false.
		OZAPIChannel ch = new OZAPIChannel("localhost", port, "guest", "guest", false);
		assertTrue(ch.ping());
		assertFalse(new OZAPIChannel("localhost", port, "guest", "nope", false).ping());

		// Each type code fills a different part of the reply: 411 version strings, 413 memory
		// figures, 414 a handler count, 431 licence properties and 419 a text log.
		FrameworkRequestServerInfo req = new FrameworkRequestServerInfo();
		req.setType(411);
		FrameworkResponseServerInfo info = send(ch, req);
		assertEquals("20070618", info.getVersionInfo().versions.get("protocol"));
		req.setType(413);
		info = send(ch, req);
		// The memory reply must keep max at least total and free above zero.
		assertTrue(info.getMemoryInfo().max >= info.getMemoryInfo().total && info.getMemoryInfo().free > 0);
		req.setType(414);
		assertEquals(1, ((FrameworkResponseServerInfo) send(ch, req)).getHandlerCount());
		req.setType(431);
		CJOZAttributeList licence = ((FrameworkResponseServerInfo) send(ch, req)).getProperty();
		assertEquals("10", licence.get("users"));
		assertEquals("all", licence.get("export"));
		req.setType(419);
		// The log holds the 431 request that guest sent just before, with its class name, type and
		// user, so it records earlier requests in order.
		assertTrue(text(((FrameworkResponseServerInfo) send(ch, req)).getBArray()).contains("FrameworkRequestServerInfo 431 guest"));

		// getUSL caches a USLInfo under "USL: localhost" followed by the port with no separator;
		// the sample server has USL off, with 0 and an empty name.
		ch.getUSL("1", "sales.ozr", null);
		USLInfo usl = (USLInfo) USLInfo.global_OZCPCache().get("USL: localhost" + port);
		assertEquals(0, usl.useUSL);
		assertEquals("", usl.serverUSLName);
		assertFalse(ch.isServerUseUSL());
	}

	/**
	 * Covers groups, users, passwords, listing, group admins and a refusal for a
	 * non-administrator; the changes stay in the shared repository.
	 */
	@Test
	void job3_usersAndGroups() {
		OZAPIChannel admin = new OZAPIChannel("localhost", port, "admin", "admin");
		// loginAminToServer holds only for admin here; scott is refused.
		assertTrue(admin.loginAminToServer("admin"));
		assertFalse(admin.loginAminToServer("scott"));

		OZRepositoryRequestGroup group = new OZRepositoryRequestGroup();
		// Type 304 creates a group under gid 0, and the reply carries the new gid used by the
		// steps below.
		group.setType(304);
		group.setGroupName("audit");
		group.setUpperGid(0);
		group.setDescription("auditors");
		int gid = ((OZRepositoryResponseGroup) send(admin, group)).getGid();

		OZRepositoryRequestUser user = new OZRepositoryRequestUser();
		// Type 100 adds a user into the new group; sending the same request again must fail with
		// "User exists".
		user.setType(100);
		user.setUserName("ann");
		user.setPassword("pw1");
		user.setGid(gid);
		user.setDescription("auditor");
		int uid = ((OZRepositoryResponseUser) send(admin, user)).getUid();
		OZCPException twice = assertThrows(OZCPException.class, () -> send(admin, user));
		assertTrue(twice.getMessage().contains("User exists"));

		OZRepositoryRequestUserDesc desc = new OZRepositoryRequestUserDesc();
		// Type 108 reads a user's description back by uid.
		desc.setType(108);
		desc.setUid(uid);
		assertEquals("auditor", ((OZRepositoryResponseUserDesc) send(admin, desc)).getDescription());

		OZRepositoryRequestUserPwd pwd = new OZRepositoryRequestUserPwd();
		// Type 103 sets a new password, which the next line proves by logging ann in with it.
		pwd.setType(103);
		pwd.setUid(uid);
		pwd.setPassword("pw2");
		send(admin, pwd);
		assertTrue(new OZAPIChannel("localhost", port, "ann", "pw2").loginToServer());
		// Type 102 only checks a password: the old pw1 now gives false.
		pwd.setType(102);
		pwd.setPassword("pw1");
		assertFalse(((OZRepositoryResponseUserPwd) send(admin, pwd)).getCheckPwd());

		OZRepositoryRequestUserList list = new OZRepositoryRequestUserList();
		// Type 112 lists all users: ann plus three others, four in all.
		list.setType(112);
		ObjectList users = ((OZRepositoryResponseUserList) send(admin, list)).getUInfoList();
		assertEquals(4, users.size());
		// Type 118 lists only the users of one gid, here just ann with her group name filled in.
		list.setType(118);
		list.setGid(gid);
		OZUserInfo ann = (OZUserInfo) ((OZRepositoryResponseUserList) send(admin, list)).getUInfoList().get(0);
		assertEquals("ann", ann.GetUserName());
		assertEquals("audit", ann.GetGroupName());

		OZRepositoryRequestGroupAdmin ga = new OZRepositoryRequestGroupAdmin();
		// Type 115 makes ann an admin of the group, and 116 then reports that as true.
		ga.setType(115);
		ga.setUid(uid);
		ga.setGid(gid);
		send(admin, ga);
		ga.setType(116);
		assertTrue(((OZRepositoryResponseGroupAdmin) send(admin, ga)).getCheckAdmin());

		OZRepositoryRequestGroupList groups = new OZRepositoryRequestGroupList();
		// Type 119 lists the groups under gid 0; the new group comes third, at index 2.
		groups.setType(119);
		groups.setGid(0);
		ObjectList gl = ((OZRepositoryResponseGroupList) send(admin, groups)).getGInfoList();
		assertEquals(3, gl.size());
		assertEquals("audit", ((OZGroupInfo) gl.get(2)).name);

		// only the administrator adds users
		OZAPIChannel scott = new OZAPIChannel("localhost", port, "scott", "tiger", false);
		// The request still holds gid and type 100, so only the sender changes; scott gets
		// ErrCode=403.
		user.setUserName("bob");
		OZCPException refused = assertThrows(OZCPException.class, () -> send(scott, user));
		assertTrue(refused.getMessage().contains("ErrCode=403"));
	}

	/**
	 * Covers categories, items with check out and check in, versions and history, keywords,
	 * permissions, and the repository-ex operations.
	 */
	@Test
	void job4_categoriesItemsAndRepositoryEx() throws Exception {
		OZAPIChannel admin = new OZAPIChannel("localhost", port, "admin", "admin");
		OZRepositoryRequestCategory cat = new OZRepositoryRequestCategory();
		// Type 128 creates a category under cid 1, 157 renames it with cid set, and 132 lists the
		// children of cid 1.
		cat.setType(128);
		cat.setCategoryName("drafts");
		cat.setUpperCid(1);
		int cid = ((OZRepositoryResponseCategory) send(admin, cat)).getCid();
		cat.setType(157);
		cat.setCid(cid);
		cat.setCategoryName("old");
		send(admin, cat);
		OZRepositoryRequestCategoryList cl = new OZRepositoryRequestCategoryList();
		cl.setType(132);
		cl.setCid(1);
		ObjectList cats = ((OZRepositoryResponseCategoryList) send(admin, cl)).getCInfo();
		assertEquals(2, cats.size());
		// The renamed category shows as /reports/old, so cid 1 is the /reports category.
		assertEquals("/reports/old", ((OZCategoryInfo) cats.get(1)).path);
		// With cid still set, type 129 deletes the category; the list falls back to one entry, and
		// listing the deleted cid throws.
		cat.setType(129);
		send(admin, cat);
		assertEquals(1, ((OZRepositoryResponseCategoryList) send(admin, cl)).getCInfo().size());
		cl.setCid(cid);
		assertThrows(OZCPException.class, () -> send(admin, cl));

		// items: list, check out, check in a new version, fetch it, versions and history
		OZAPIChannel scott = new OZAPIChannel("localhost", port, "scott", "tiger");
		OZRepositoryRequestItemList il = new OZRepositoryRequestItemList();
		// Type 131 lists items in cid 1; scott sees sales.ozr at version 1 with permission 7.
		il.setType(131);
		il.setCid(1);
		OZItemInfo sales = (OZItemInfo) ((OZRepositoryResponseItemList) send(scott, il)).getIInfoList().get(0);
		assertEquals("sales.ozr", sales.name);
		assertEquals(1, sales.version);
		assertEquals(7, sales.permission);

		OZRepositoryRequestItemCheck check = new OZRepositoryRequestItemCheck();
		// Type 163 checks the item out for uid 2, scott's id from job1; while it is out, admin's
		// check out fails and names scott.
		check.setType(163);
		check.setItemId(sales.itemId);
		check.setUid(2);
		check.setCheckoutFolder("");
		send(scott, check);
		OZCPException busy = assertThrows(OZCPException.class, () -> send(admin, check));
		assertTrue(busy.getMessage().contains("checked out by scott"));
		// Type 164 checks in new content and, with keepCheckOut false, releases the item, so the
		// reply's check-out flag is false.
		check.setType(164);
		check.setKeepCheckOut(false);
		check.setBArray(new CJDataInputStream("<report name=\"sales\" version=\"2\"/>".getBytes(StandardCharsets.UTF_8)));
		assertFalse(((OZRepositoryResponseItemCheck) send(scott, check)).getCheckOutUser());

		OZRepositoryRequestItem fetch = new OZRepositoryRequestItem();
		// Type 122 fetches the current content, which must be exactly the text just checked in.
		fetch.setType(122);
		fetch.setItemId(sales.itemId);
		OZRepositoryResponseItem item = send(scott, fetch);
		assertTrue(item.getModifiedTime() > 0);
		assertEquals("<report name=\"sales\" version=\"2\"/>", text(item.getBArray()));
		// Type 167 with version 1 returns the content of that older version, which still holds the
		// sample's dataset attribute.
		check.setType(167);
		check.setItemVersion(1);
		assertTrue(text(((OZRepositoryResponseItemCheck) send(scott, check)).getBArray()).contains("dataset=\"sales\""));
		// Type 168 returns three history entries; the last is the check in that made version 2.
		check.setType(168);
		ObjectList hist = ((OZRepositoryResponseItemCheck) send(scott, check)).getHistoryInfoList();
		assertEquals(3, hist.size());
		assertEquals("check in", ((OZHistoryInfo) hist.get(2)).action);
		assertEquals(2, ((OZHistoryInfo) hist.get(2)).version);
		// Type 146 returns the item's full path, /reports/sales.ozr.
		fetch.setType(146);
		assertEquals("/reports/sales.ozr", ((OZRepositoryResponseItem) send(scott, fetch)).getItemPath());

		// guest may not read finance items
		OZAPIChannel guest = new OZAPIChannel("localhost", port, "guest", "guest", false);
		fetch.setType(122);
		// Item 2 is in the finance category, which guest may not read until the grant below.
		fetch.setItemId(2);
		assertThrows(OZCPException.class, () -> send(guest, fetch));

		// index keywords, search, location, permissions
		OZRepositoryRequestItemIndex idx = new OZRepositoryRequestItemIndex();
		// Type 158 adds the keyword q1, and 160 lists keywords with the new one after the two the
		// item had.
		idx.setType(158);
		idx.setItemId(sales.itemId);
		idx.setItemIndex("q1");
		send(scott, idx);
		idx.setType(160);
		ObjectList keys = ((OZRepositoryResponseItemIndex) send(scott, idx)).getIndexList();
		assertEquals("[sales, monthly, q1]", String.valueOf(java.util.List.of(keys.get(0), keys.get(1), keys.get(2))));
		// Type 161 searches by a keyword list with an empty operator array; only one item carries
		// q1.
		il.setType(161);
		ObjectList search = new ObjectList(String.class);
		search.add("q1");
		il.setItemIndex(search);
		il.setOperator(new int[0], 0);
		assertEquals(1, ((OZRepositoryResponseItemList) send(scott, il)).getIInfoList().size());

		OZRepositoryRequestInfoByItem where = new OZRepositoryRequestInfoByItem();
		where.setType(123);
		where.setItemId(2);
		// Type 123 tells which category holds item 2: cid 2.
		assertEquals(2, ((OZRepositoryResponseInfoByItem) send(scott, where)).getCid());

		OZRepositoryRequestAuthority auth = new OZRepositoryRequestAuthority();
		// Type 133 gives uid 1 permission 1 on item 2, and 135 reads it back; guest's fetch of
		// item 2 then succeeds.
		auth.setType(133);
		auth.setUid(1);
		auth.setItemId(2);
		auth.setPermission((byte) 1);
		send(admin, auth);
		auth.setType(135);
		assertEquals(1, ((OZRepositoryResponseAuthority) send(admin, auth)).getPermission());
		assertTrue(text(((OZRepositoryResponseItem) send(guest, fetch)).getBArray()).contains("budget"));
		// category rights: 148/150 name a user, 149/151 a group
		auth.setCid(1);
		// With cid 1 set, 150 reads the user right of uid 1 as 1, and 151 reads the right of gid 1
		// as 7.
		auth.setType(150);
		assertEquals(1, ((OZRepositoryResponseAuthority) send(admin, auth)).getPermission());
		auth.setType(151);
		auth.setGid(1);
		assertEquals(7, ((OZRepositoryResponseAuthority) send(admin, auth)).getPermission());
		// Type 149 sets gid 2 to 5, which 151 then reads back.
		auth.setType(149);
		auth.setGid(2);
		auth.setPermission((byte) 5);
		send(admin, auth);
		auth.setType(151);
		assertEquals(5, ((OZRepositoryResponseAuthority) send(admin, auth)).getPermission());
		// Type 148 sets uid 2 to 3; 150 reads 3 while gid 2 keeps its 5, so a user right leaves
		// the group right alone.
		auth.setType(148);
		auth.setUid(2);
		auth.setPermission((byte) 3);
		send(admin, auth);
		auth.setType(150);
		assertEquals(3, ((OZRepositoryResponseAuthority) send(admin, auth)).getPermission());
		auth.setType(151);
		assertEquals(5, ((OZRepositoryResponseAuthority) send(admin, auth)).getPermission());

		// repository-ex: a group and a user, categories, items, search, permissions, archive
		oz.cframework.cp.message.repositoryex.OZRepositoryRequestGroup exGroup = new oz.cframework.cp.message.repositoryex.OZRepositoryRequestGroup();
		// Repository-ex requests take power-of-two CP types and answer with attribute-list
		// records; 16 adds user eve to group "1", and its record gives her uID.
		exGroup.setCPType(16);
		exGroup.setuName("eve");
		exGroup.setPwd("x");
		exGroup.setgID("1");
		exGroup.setDesc("ex user");
		String eve = ((CJOZAttributeList) ((OZRepositoryResponseEx) send(admin, exGroup)).getRecords().get(0)).get("uID");
		// Type 64 lists group 1's members; eve is the second of two.
		exGroup.setCPType(64);
		ObjectList members = ((OZRepositoryResponseEx) send(admin, exGroup)).getRecords();
		assertEquals(2, members.size());
		OZUserInfo eveInfo = new OZUserInfo();
		// readEx reads from a stream, so the record is first written back into bytes; the result
		// has path "1/eve" and the uID from the add.
		eveInfo.readEx(attributes((CJOZAttributeList) members.get(1)));
		assertEquals("1/eve", eveInfo.GetFullPath());
		assertEquals(eve, eveInfo.GetUserID());

		oz.cframework.cp.message.repositoryex.OZRepositoryRequestCategory exCat = new oz.cframework.cp.message.repositoryex.OZRepositoryRequestCategory();
		// Type 2048 searches every category (cid -1) with empty filters and the text "yearly"; the
		// first hit is the finance budget report.
		exCat.setCPType(2048);
		exCat.setcID("-1");
		exCat.setCheckOutUser("");
		exCat.setStartDate("");
		exCat.setEndDate("");
		exCat.setSearchFileText("");
		exCat.setSearchText("yearly");
		ObjectList found = ((OZRepositoryResponseEx) send(admin, exCat)).getRecords();
		assertEquals("/reports/finance/budget.ozr", ((CJOZAttributeList) found.get(0)).get("path"));

		OZRepositoryRequestAuth exAuth = new OZRepositoryRequestAuth();
		// Type 4096 sets permission 3 for user 1 on item 1, and 8192 returns it as the string "3".
		exAuth.setCPType(4096);
		exAuth.setuID("1");
		exAuth.setiID("1");
		exAuth.setPerm(3);
		send(admin, exAuth);
		exAuth.setCPType(8192);
		assertEquals("3", ((CJOZAttributeList) ((OZRepositoryResponseEx) send(admin, exAuth)).getRecords().get(0)).get("perm"));

		OZRepositoryRequestArchive export = new OZRepositoryRequestArchive();
		// Type 1 exports cid 1 and its subcategories as zip bytes, with sales.ozr first and then
		// the finance item under its folder path.
		export.setCPType(1);
		export.setcID("1");
		export.setRecursive(true);
		byte[] archive = ((OZRepositoryResponseEx) send(admin, export)).getContent();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
			ZipEntry e = zip.getNextEntry();
			assertEquals("reports/sales.ozr", e.getName());
			assertEquals("reports/finance/budget.ozr", zip.getNextEntry().getName());
		}
		OZRepositoryRequestArchive imp = new OZRepositoryRequestArchive();
		// Type 2 imports those same bytes into cid 2; the reply holds two records, and cid 2 then
		// lists two items.
		imp.setCPType(2);
		imp.setcID("2");
		imp.setItemStream(new CJDataInputStream(archive));
		assertEquals(2, ((OZRepositoryResponseEx) send(admin, imp)).getRecords().size());
		il.setType(131);
		il.setCid(2);
		assertEquals(2, ((OZRepositoryResponseItemList) send(admin, il)).getIInfoList().size());
		exGroup.setCPType(256);
		// Type 256 with the eve request's values must fail with OZCPException.
		assertThrows(OZCPException.class, () -> send(admin, exGroup));
	}

	/** An attribute list as the stream OZUserInfo.readEx reads. */
	static CJDataInputStream attributes(CJOZAttributeList a) throws Exception {
		// Writes the list into a byte buffer with CJDataOutputStream and wraps the bytes for
		// reading, the form readEx expects.
		java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
		common.io.CJDataOutputStream out = new common.io.CJDataOutputStream(bo);
		a.write(out);
		// Flushing before toByteArray makes sure nothing still held in out is left out of the
		// bytes.
		out.flush();
		return new CJDataInputStream(bo.toByteArray());
	}

	/**
	 * Covers script checks with an error position, a stored transaction and its not-found reply,
	 * and a data module read into a store.
	 */
	@Test
	void job5_scriptTransactionAndDataModule() {
		OZAPIChannel ch = new OZAPIChannel("localhost", port, "scott", "tiger");
		FrameworkRequestScript script = new FrameworkRequestScript();
		// Type 1202 checks one component's script; with an empty field list, this expression
		// passes.
		script.setType(1202);
		script.setCompName("total");
		script.setScriptCode("sum(amount) * (1 + rate)");
		script.setDBFieldList(new ObjectList(String.class));
		assertTrue(((FrameworkResponseScript) send(ch, script)).getSuccess());
		script.setType(1201);
		script.setScriptCode("if (a > 1) {\n  b = \"x\";\n");
		ObjectList names = new ObjectList(String.class), codes = new ObjectList(String.class);
		script.setCompNames(names);
		script.setScriptCodes(codes);
		FrameworkResponseScript bad = send(ch, script);
		assertFalse(bad.getSuccess());
		assertEquals(1, bad.get_error_beginLine());
		assertEquals(12, bad.get_error_beginColumn());
		assertEquals("total", bad.get_error_compname());

		FrameworkRequestTransaction tx = new FrameworkRequestTransaction();
		// Type 1801 runs the transaction named sales with JSON input and a month parameter; the
		// server answers success with the message "stored".
		tx.setType(1801);
		tx.setOdiName("sales");
		tx.setInputJSon("{\"region\":\"west\",\"amount\":700}");
		Reporter params = new Reporter();
		params.add("month", "2026-03");
		tx.setParameters(params);
		FrameworkResponseTransaction ok = send(ch, tx);
		assertTrue(ok.getSuccess());
		assertEquals("stored", ok.getResposeMessage());
		// An unknown name does not throw: the reply carries success false and error code 404.
		tx.setOdiName("nothing");
		FrameworkResponseTransaction no = send(ch, tx);
		assertFalse(no.getSuccess());
		assertEquals(404, no.getErrorCode());

		FrameworkRequestDataModule dm = new FrameworkRequestDataModule();
		// Type 380 loads the named data module of a report; the reply gives fetch mode 17 and the
		// rows as a BaseStore.
		dm.setType(380);
		dm.setReportPath("/reports/sales.ozr");
		dm.setDataModuleName("sales");
		FrameworkResponseDataModule reply = send(ch, dm);
		assertEquals(17, reply.getFetchMode());
		BaseStore store = reply.getDataModule();
		// The store holds one page, sales, with three blocks, the third named amount; the registry
		// entry for region has three rows.
		assertEquals(1, store.pageCount());
		assertEquals(3, store.findPage("sales").getBlockCount());
		assertEquals("amount", store.findPage("sales").getBlock(2).getName());
		assertEquals(3, store.getRegistry().find("region").getRowCount());
		// Each row of region is a Span of start and end offsets into the store's byte body, so the
		// second one decodes to "south".
		oz.f.store.Span span = (oz.f.store.Span) store.getRegistry().find("region").getRanges().get(1);
		byte[] body = ((MemoryStore) store).getBytes().toArray();
		assertEquals("south", new String(body, span.getStart(), span.getEnd() - span.getStart(), StandardCharsets.UTF_8));
		// Unlike a transaction, a missing data module fails with an exception.
		dm.setDataModuleName("missing");
		assertThrows(OZCPException.class, () -> send(ch, dm));
	}

	/** An older server: no login names, item content and check-in payload unzipped, no modified time. */
	@Test
	void olderServerVersionTakesTheUncompressedPaths() throws Exception {
		// StandIn rewrites the version in server.properties, and try-with-resources stops this
		// second server when the test ends.
		try (StandIn old = new StandIn("20040101")) {
			OZAPIChannel ch = new OZAPIChannel("localhost", old.port, "scott", "tiger");
			// The cached login carries the older version, so the channel takes its older-version
			// paths for the requests that follow.
			assertEquals(20040101, ((LoginInfo) LoginInfo.global_OZCPCache().get("LOGIN: scott:localhost:" + old.port + ":")).cpVersion);
			OZRepositoryRequestItemCheck check = new OZRepositoryRequestItemCheck();
			// Checks item 1 out and back in with the content "v2", then fetches it; the content
			// must come back unchanged through those paths.
			check.setType(163);
			check.setItemId(1);
			check.setCheckoutFolder("");
			send(ch, check);
			check.setType(164);
			check.setBArray(new CJDataInputStream("v2".getBytes(StandardCharsets.UTF_8)));
			send(ch, check);
			OZRepositoryRequestItem fetch = new OZRepositoryRequestItem();
			fetch.setType(122);
			fetch.setItemId(1);
			assertEquals("v2", text(((OZRepositoryResponseItem) send(ch, fetch)).getBArray()));
		}
	}

	/** An item reply cut short, as when the connection drops, fails instead of giving partial content. */
	@Test
	void truncatedItemReplyFails() {
		OZRepositoryResponseItem reply = new OZRepositoryResponseItem();
		// A type 147 reply with content is written to bytes, and the last 3 are cut so the content
		// ends early.
		reply.setType(147);
		reply.setBArray(new CJDataInputStream("<report name=\"sales\"/>".getBytes(StandardCharsets.UTF_8)));
		java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
		reply.write(new common.io.CJDataOutputStream(bo));
		byte[] cut = java.util.Arrays.copyOf(bo.toByteArray(), bo.size() - 3);
		// Reading the cut bytes must throw EOFException rather than return the shorter content.
		assertThrows(java.io.EOFException.class, () -> new OZRepositoryResponseItem().read(new CJDataInputStream(cut)));
	}
}
