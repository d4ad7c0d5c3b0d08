/*
 * Supplies the Japanese-language text for the report viewer's menus, tooltips, dialogs, progress
 * and error messages as a standard Java resource bundle. ResourceBundle.getBundle finds this class
 * by its package-qualified name when the ja_JP locale is requested. The ListResourceBundle base
 * class then calls getContents to get the key/value table. Lookups use the exact string key. A key
 * not found here is looked up in any parent bundle in the locale chain, and if none has it,
 * getString throws MissingResourceException. The class holds no state beyond the single static
 * table.
 */
package resource;

import java.util.ListResourceBundle;

/**
 * Because it extends ListResourceBundle, the class only has to supply the table. The base class
 * builds the key lookup from it on first use and provides getString, getKeys and parent fallback.
 * The _ja_JP suffix on the class name is what ties it to the Japanese-Japan locale. Renaming the
 * class or moving it out of the resource package would stop getBundle from finding it under the
 * base name resource.Message. Lookups would then fall back to a less specific or default-locale
 * bundle, or fail if no such bundle exists.
 */
public class Message_ja_JP extends ListResourceBundle {
  /**
   * Returns the shared static array itself rather than a copy. ListResourceBundle reads it once,
   * on the first lookup, into a hash map, taking column 0 of each row as the key and column 1 as
   * the value. A row with a null key or null value would therefore throw NullPointerException at
   * that point. When a key repeats, the later row overwrites the earlier one. The key
   * save.path.label occurs twice here with the same value, so the result is unchanged. Overriding
   * the inherited protected method as public also lets other code read the raw rows directly.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each row is a pair: a String key followed by its String value. Because every value is a
   * String, getString works for every key here; a non-String value would make getString throw
   * ClassCastException. Keys come in two forms, dotted names and numeric strings, and both are
   * matched as exact, case-sensitive strings. A caller must pass "61081" as a string, not a
   * number. Suffixed keys are separate entries with their own values: "1239", "1239_" and "1239__"
   * each map to different text. Values include plain text, text with \n breaks, HTML-wrapped text,
   * image file names and runs of punctuation, all returned verbatim.
   */
  static final Object[][] contents =
  {
      {
          "file.List.label", "ファイルの種類"},
      {
          "export.List.label", "出力方式"},
      {
          "save.path.label", "保存位置"},
      {
          "file.menu.label", "ファイル(F)"},
      {
          "open.label", "開く(O)"},
      {
          "save.label", "上書き保存(S)"},
      {
          "print.label", "印刷(P)"},
      {
          "close.label", "閉じる(C)"},
      {
          "allClose.label", "すべて閉じる(F)"},
      {
          "exit.label", "終了(X)"},
      {
          "view.menu.label", "表示"},
      {
          "edit.menu.label", "ツール(T)"},
      {
          "hand.mode.label", "手のひらツール"},
      {
          "edit.mode.label", "編集モード"},
      {
          "textselect.mode.label", "テキスト選択モード"},
      {
          "comment.mode.label", "コメントモード"},
      {
          "tree.label", "レポート ツリー"},
      {
          "thumbnail.label", "ページのサムネール表示"},
      {
          "page.label", "ページ設定"},
      {
          "realSize.label", "100%表示"},
      {
          "screen.label", "全体表示"},
      {
          "width.label", "幅に合わせる"},
      {
          "contents.label", "表示内容に合わせる"},
      {
          "pirntWidth.label", "印刷サイズ"},
      {
          "hand.popup.page.display.label", "ページ表示"},
      {
          "singlePage.label", "単一ページ"},
      {
          "singlePageContinuous.label", "連続単一ページ"},
      {
          "continuous.label", "連続ページ"},
      {
          "help.menu.label", "ヘルプ(H)"},
      {
          "help.label", "OZ Report Viewer ヘルプ"},
      {
          "info.label", "OZ Report Viewer のバージョン情報(A)..."},

      {
          "open.tooltip", "開く"},
      {
          "save.tooltip", "上書き保存"},
      {
          "tohori.tooltip", "用紙方向の転換"},
      {
          "tovert.tooltip", "用紙方向の転換"},
      {
          "single_fittoframe.tooltip", "画面サイズに合わせて単一ページ"},
      {
          "continuous_fittowidth.tooltip", "幅に合わせて連続単一ページ"},
      {
          "print.tooltip", "印刷"},
      {
          "searchParam.tooltip", "照会"},
      {
          "ozd.tooltip", "OZD で保存"},
      {
          "pdf.tooltip", "PDF で保存"},
      {
          "xls.tooltip", "XLS で保存"},
      {
          "nxl.tooltip", "NXL で保存"},
      {
          "doc.tooltip", "DOC で保存"},
      {
          "ppt.tooltip", "PPT で保存"},
      {
          "html.tooltip", "HTML で保存"},
      {
          "csv.tooltip", "CSV で保存"},
      {
          "txt.tooltip", "TXT で保存"},
      {
          "jpg.tooltip", "JPG で保存"},
      {
          "png.tooltip", "PNG で保存"},
      {
          "gif.tooltip", "GIF で保存"},
      {
          "tif.tooltip", "TIF で保存"},
      {
          "svg.tooltip", "SVG で保存"},
      {
          "hml.tooltip", "HML で保存"},
      {
          "hml97.tooltip", "HML97 で保存"},
      {
          "mail.tooltip", "メールの配信"},
      {
          "mht.tooltip", "MHT で保存"},
      {
          "info.tooltip", "OZ Report Viewer のバージョン情報"},
      {
          "help.tooltip", "ヘルプ"},
      {
          "etc.tooltip", "その他"},
      {
          "close.tooltip", "閉じる"},
      {
          "closeall.tooltip", "すべてのレポートを閉じる"},
      {
          "big.tooltip", "拡大"},
      {
          "small.tooltip", "縮小"},
      {
          "normal.tooltip", "元のサイズ"},
      {
          "pagesetup.tooltip", "ページ設定"},
      {
          "fullLeft.tooltip", "先頭ページに移動(横)"},
      {
          "left.tooltip", "前のページに移動(横)"},
      {
          "right.tooltip", "次のページに移動(横)"},
      {
          "fullRight.tooltip", "最終ページに移動(横)"},
      {
          "fullUp.tooltip", "先頭ページに移動(縦)"},
      {
          "up.tooltip", "前のページに移動(縦)"},
      {
          "down.tooltip", "次のページに移動(縦)"},
      {
          "fullDown.tooltip", "最終ページに移動(縦)"},
      {
          "tree.tooltip", "レポート ツリー"},
      {
          "thumbnail.tooltip", "ページのサムネール表示"},
      {
          "page.tooltip", "ページ選択"},
      {
          "refresh.tooltip", "更新"},
      {
          "parameter.tooltip", "パラメーターの入力"},
      {
          "memo.tooltip", "メモ追加"},
      {
          "line.tooltip", "直線の保存"},
      {
          "arrow.tooltip", "矢印の保存"},
      {
          "rect.tooltip", "長方形の保存"},
      {
          "circle.tooltip", "楕円の保存"},
      {
          "data.tooltip", "データ保存"},
      {
          "find.tooltip", "検索"},
      {
          "bankBookPrint.tooltip", "通帳プリンタ印刷"},
      {
          "ID_REPORT_CLOSE", "閉じる"},
      {
          "firstpage.tooltip", "最初ページ"},
      {
          "previouspage.tooltip", "前のページ"},
      {
          "nextpage.tooltip", "次のページ"},
      {
          "lastpage.tooltip", "最終ページ"},
      {
          "hand.mode.tooltip", "手のひらツール"},
      {
          "edit.mode.tooltip", "編集モード"},
      {
          "textselect.mode.tooltip", "テキスト選択モード"},
      {
          "export.msg.confirm", " is exist. \n replace?"},
      {
          "export.msg.confirm.title", "confirm saveas"},
      {
          "pen.tooltip", "ペン"},
      {
          "hpen.tooltip", "蛍光ペン"},
      {
          "eraserpen.tooltip", "消しゴム"},
      {
          "clear.tooltip", "全て削除"},
      {
          "pen.size.tooltip", "ペンの太さ"},
      {
          "pen.color.tooltip", "ペンの色"},
      {
          "input.mode.tooltip", "入力モード"},
      {
          "comment.mode.tooltip", "コメントモード"},
      {
          "128", "OZ Report Viewer"},
      {
          "61081", "年"},
      {
          "61082", "四半期"},
      {
          "61083", "月"},
      {
          "61084", "日"},
      {
          "61069", "データ検索開始時間："},
      {
          "61070", "データ検索完了時間："},
      {
          "61071", "バインド開始時間："},
      {
          "61072", "バインド完了時間："},
      {
          "61075", "レポート生成開始時間："},
      {
          "61076", "レポート生成完了時間："},
      {
          "61077", "エクスポート開始時間："},
      {
          "61078", "エクスポート完了時間："},
      {
          "61023", "ローカル コンピュータにキャッシュの生成が完了しました。"},
      {
          "61024", "ローカル コンピュータからフォームを読み込んでいます。"},
      {
          "61025", "レポートを生成しています。"},
      {
          "61026", "ローカル コンピュータからデータを読み込んでいます。"},
      {
          "61027", "OZ サーバーとの接続を開始しています。"},
      {
          "61028", "OZ サーバーとの接続が完了しました。"},
      {
          "61029", "OZ サーバーからフォームを読み込んでいます。"},
      {
          "61030", "OZ サーバーからデータを読み込んでいます。"},
      {
          "61031", "レポート フォーム生成情報"},
      {
          "61032", "レポートを生成しています。"},
      {
          "61033", "準備"},
      {
          "61034", "OZ 形式のファイルを開いています。"},
      {
          "61035", "レポートを生成しています。"},
      {
          "61036", "メッセージ"},
      {
          "26", "暗号化もモジュールが一致しないためファイルを開くことができません。"},
      {
          "61125", "パラメータ"},
      {
          "61126", "正しいRGBの値を入力してください。"},
      {
          "61127", "正しいズームの値を入力してください。"},
      {
          "62021", "誤った品質値がパラメーターで使用されました。"},
      {
          "61128", "入力された下位レポートの個数指定が間違っています。"},
      {
          "61129", "レポート更新の値が正しくありません。"},
      {
          "61130", "PDF 保存範囲が正しくありません。"},
      {
          "61131", "正しい印刷部数を入力してください。"},
      {
          "61132", "割付け印刷で出力できるページ当りの枚数が正しくありません。"},
      {
          "61133", "プリント スプール値が正しくありません。"},
      {
          "61134", "適切でないウィンドウの幅が設定されました。"},
      {
          "61135", "適切でないウィンドウの高さが設定されました。"},
      {
          "61136", "適切でないウィンドウのX座標が設定されました。"},
      {
          "61137", "適切でないウィンドウのY座標が設定されました。"},
      {
          "61138", "指定したアイコン サイズのパラメータ値が正しくありません。"},
      {
          "61139", "数値型ではないパラメータ値が設定されました。"},
      {
          "61140", "正しいページ間の行数を入力してください。"},
      {
          "61038", "JAR ライブラリを読み込むことが失敗しました。\nプログラムが正常に作動しない可能性があります。"},
      {
          "61121", "不明なエラーが発生しました。"},
      {
          "61114", ",./?_"},
      {
          "60012", "警告"},
      {
          "60013", "照会されたデータがありません。"},
      {
          "61002", "接続オプションのチェック完了"},
      {
          "61005", "レポートを生成しています。"},
      {
          "61006", "レポート フォームのロード開始"},
      {
          "61007", "データ モジュールのロード開始"},
      {
          "61008", "レポートのバインド開始"},
      {
          "61009", "レポート フォームの読み込み完了"},
      {
          "61010", "データ モジュールの読み込み完了"},
      {
          "61013", "接続オプションのチェック開始"},
      {
          "61042", "OZ Report Viewer の起動中です。"},
      {
          "61159", "ｺﾞｼｯｸ"},
      {
          "61160", "ﾎﾟｯﾌﾟ"},
      {
          "61161", "ゴシック"},
      {
          "61162", "ポップ"},
      {
          "32831", "開く"},
      {
          "32784", "先頭ページに移動(横)"},
      {
          "32785", "前のページに移動(横)"},
      {
          "32786", "次のページに移動(横)"},
      {
          "32787", "最終ページに移動(横)"},
      {
          "32788", "元のサイズ"},
      {
          "32789", "拡大"},
      {
          "32790", "縮小"},
      {
          "32791", "ページ選択"},
      {
          "32792", "先頭ページに移動(縦)"},
      {
          "32793", "前のページに移動(縦)"},
      {
          "32794", "次のページに移動(縦)"},
      {
          "32795", "最終ページに移動(縦)"},
      {
          "32796", "上書き保存"},
      {
          "32798", "データ保存"},
      {
          "57602", "現在開かれているファイルを閉じます。\n閉じる"},
      {
          "57607", "現在開かれているファイルを印刷します。\n印刷"},
      {
          "57664", "OZ Report Viewer のバージョン情報"},
      {
          "57665", "終了"},
      {
          "32", "通帳プリンタ印刷"},
      {
          "32776", "レポート ツリー"},
      {
          "32777", "レポート ツリー"},
      {
          "32888", "ページ設定"},
      {
          "32880", "レポートの更新"},
      {
          "32802", "パラメータの入力"},
      {
          "32803", "メモ"},
      {
          "32804", "直線の保存"},
      {
          "32805", "矢印の保存"},
      {
          "32806", "長方形の保存"},
      {
          "32807", "楕円の保存"},
      {
          "32886", "参照"},
      {
          "59152", "最初ページ"},
      {
          "59151", "前のページ"},
      {
          "59153", "次のページ"},
      {
          "59154", "最終ページ"},
      {
          "31", "用紙方向の転換"},
      {
          "32833", "閉じる"},
      {
          "32832", "印刷"},
      {
          "61111", "出力終了"},
      {
          "92000", "印刷範囲が誤りました。"},
      {
          "92001", "印刷範囲を入力してください。"},
      {
          "92002", "行範囲が誤りました。"},
      {
          "92003", "行範囲を入力してください。"},
      {
          "61115", "ディスク ファイル"},
      {
          "61117", "メール"},
      {
          "61152", "OZ メール"},
      {
          "61016", "ユーザ定義"},
      {
          "61018", "基本用紙サイズ"},
      {
          "61157", "選択したプリンタが存在しません。普通使うプリンタで印刷しますか？"},
      {
          "61158", "処理ができる最大サイズを超えました。"},
      {
          "248", "n_rt1.gif"},
      {
          "249", "n_rt2.gif"},
      {
          "251", "n_lt1.gif"},
      {
          "252", "n_lt2.gif"},
      {
          "253", "n_tm1.gif"},
      {
          "254", "n_tm2.gif"},
      {
          "255", "n_u1.gif"},
      {
          "256", "n_u2.gif"},
      {
          "257", "n_lm1.gif"},
      {
          "258", "n_lm2.gif"},
      {
          "259", "n_l1.gif"},
      {
          "260", "n_l2.gif"},
      {
          "261", "n_r1.gif"},
      {
          "262", "n_r2.gif"},
      {
          "263", "n_rm1.gif"},
      {
          "264", "n_rm2.gif"},
      {
          "265", "n_lb1.gif"},
      {
          "266", "n_lb2.gif"},
      {
          "267", "n_rb1.gif"},
      {
          "268", "n_rb2.gif"},
      {
          "269", "n_bm1.gif"},
      {
          "270", "n_bm2.gif"},
      {
          "271", "n_d1.gif"},
      {
          "272", "n_d2.gif"},
      {
          "61181", "ANSI"},
      {
          "61182", "Unicode"},
      {
          "61183","誤った形式のserver_baseline_datetimeパラメーター値が使用されました."

      },
      {
          "5",
          "<HTML>行の範囲を(-)で、行番号をカンマ(,)またはスラッシュ(/)で<BR>区切って指定してください。例）1-3,5,12</HTML>"},
      {
          "4", "<HTML>行の範囲および「/」または行番号を空白( ) <BR>で区分して入力してください。例)1,3 5 12</HTML>"},
      {
          "60016", "ラベル書式"},
      {
          "61052",
          "<HTML><BR>注意:この製品は著作権法および国際条約により保護されています。<BR><BR>この製品の全部または一部を無断で複製したり、無断で複製物を頒布\nすると著作権の<BR>侵害となりますのでご注意ください。 </HTML>"},
      {
          "33", "By Report"},
      {
          "61074", "印刷完了時間："},
      {
          "61073", "印刷開始時間："},
      {
          "44924", "拡大/縮小サイズを入力または選択します。\n拡大/縮小選択"},
      {
          "61066", "すべて"},
      {
          "61063", "情報"},
      {
          "61064", "デバッグ"},
      {
          "61065", "エラー"},
      {
          "61145", "作業フォルダを生成することができません。"},
      {
          "61146", "アプリケーション"},
      {
          "61156", "差出人のメール アドレスを指定してください。"},
      {
          "61040", "プレビューをしないで印刷またはエクスポートを準備しています。"},
      {
          "61046", "属性編集"},
      {
          "61047", "移動"},
      {
          "61048", "入力"},
      {
          "61049", "リンク"},
      {
          "61053", "長方形"},
      {
          "61054", "楕円"},
      {
          "61055", "直線"},
      {
          "61056", "矢印"},
      {
          "61057", "チャート"},
      {
          "61058", "ノート"},
      {
          "61059", "ラベル"},
      {
          "61060", "バーコード"},
      {
          "61061", "2次元バーコード"},
      {
          "61062", "イメージ"},
      {
          "61050", "可能"},
      {
          "61051", "不可能"},
      {
          "61043", "印刷しています。"},
      {
          "61045", "エクスポートしています。"},
      {
          "61153", "メールを配信しています。"},
      {
          "61154", "メール サーバーを設定してください。"},
      {
          "61155", "宛先のメール アドレスを指定してください。"},
      {
          "61079", "レポートを保存"},
      {
          "61120", "OZD 保存の設定"},
      {
          "61119", "PDF 保存の設定"},
      {
          "61118", "CSV 保存の設定"},
      {
          "62028", "Nexcel 保存の設定"},
      {
          "8", "PDF で保存"},
      {
          "9", "XLS で保存"},
      {
          "32894", "XLSX で保存"},
      {
          "10", "DOC で保存"},
      {
          "11", "OZD で保存"},
      {
          "12", "HTML で保存"},
      {
          "13", "PPT で保存"},
      {
          "14", "SVG で保存"},
      {
          "15", "TXT で保存"},
      {
          "16", "CSV で保存"},
      {
          "17", "TIF で保存"},
      {
          "18", "JPG で保存"},
      {
          "39", "PNG で保存"},
      {
          "40", "GIF で保存"},
      {
          "19", "HML で保存"},
      {
          "20", "メールの配信"},
      {
          "22", "HML97 で保存"},
      {
          "34", "MHT で保存"},
      {
          "38", "NXL で保存"},
      {
          "61113", "レポート フォームの生成完了"},
      {
          "59150", "ページ ツール バー"},
      {
          "21",
          "リンクされたファイルを保存しますか？ \n保存するには[はい]を、即時実行するには[いいえ]を選択してください。"},
      {
          "60014", "OK"},
      {
          "60015", "キャンセル"},
      {
          "60019", "Yes"},
      {
          "60020", "No"},
      {
          "password.label", "パスワード"},
      {
          "password.label.text", "パスワード"},
      {
          "password.confirm.label", "パスワードの確認"},
      {
          "save.type.label", "保存タイプ"},
      {
          "seperator.label", "区切り文字"},
      {
          "userdefined.label", "ユーザー定義"},
      {
          "1211", "インデント機能の使用"},
      {
          "save.path.label", "保存位置"},
      {
          "find.label.text", "参照..."},

      {
          "save.method.label", "保存方式"},
      {
          "encoding.label.text", "エンコード方式 :"},
      {
          "memo.add.possible.text", "編集内容を含む"},
      {
          "1187", "複数レポートの保存"},
      {
          "1188", "イメージを含む"},
      {
          "1223", "チャートをイメージで保存"},
      {
          "1219", "印刷可能"},
      {
          "master.password.confirm.text", "パスワードの確認"},
      {
          "master.password.text", "パスワード"},
      {
          "edit.protection.text", "書き込みパスワード"},
      {
          "user.password.confirm.text", "パスワードの確認"},
      {
          "user.password.text", "パスワード"},
      {
          "open.protection.text", "読み取りパスワード"},
      {
          "61116", "アプリケーション"},
      {
          "keyword.text", "キーワード"},
      {
          "subject.text", "サブタイトル"},
      {
          "writer.text", "作成者"},
      {
          "title.text", "タイトル"},
      {
          "document.information.text", "文書情報"},
      {
          "oz.reoprt.viewer.information.text", "OZ Report Viewer のバージョン情報"},
      {
          "product.information.text", "製品情報"},
      {
          "1265", "エラー コード："},
      {
          "1266", "一般メッセージ："},
      {
          "1164_", "詳細プレビュー"},
      {
          "1267", "詳細メッセージ："},
      {
          "margin.text", "余白"},
      {
          "top.direction.text", "上側："},
      {
          "left.direction.text", "左側："},
      {
          "right.direction.text", "右側："},
      {
          "bottom.direction.text", "下側："},
      {
          "use.unit.text", "使用単位"},
      {
          "unit.text", "単位："},
      {
          "margin.option.text", "余白オプション"},
      {
          "1239__", "基本余白使用"},
      {
          "1240_", "自動調整"},
      {
          "page.information.text", "用紙情報"},
      {
          "print.text", "印刷"},
      {
          "printer.text", "プリンタ"},
      {
          "name.text", "名"},
      {
          "1166_1", "ファイルへ出力"},
      {
          "paper.direction.text", "印刷の向き"},
      {
          "1236", "縦"},
      {
          "1237", "横"},
      {
          "multi.document.text", "マルチレポート"},
      {
          "1027", "すべての文書を印刷"},
      {
          "print.range.text", "印刷範囲"},
      {
          "1028", "すべて"},
      {
          "1081", "現在のページ"},
      {
          "1082", "選択したページ"},
      {
          "1031", "ページ指定"},
      {
          "page.range.detail.text1", "ページ番号をカンマで区切って指定するか、"},
      {
          "page.range.detail.text2", "ページ範囲を指定してください。"},
      {
          "page.range.detail.text3", "例）1,3,5-12"},
      {
          "print.number.count.text", "印刷部数"},
      {
          "number.count.text", "部数"},
      {
          "count.text", "部"},
      {
          "1038", "部単位で印刷"},
      {
          "1039", "一部ずつスプール出力"},
      {
          "paper.setup.text", "用紙設定"},
      {
          "desing.paper.text", "デザイン用紙"},
      {
          "print.possible.paper.text", "印刷用紙"},
      {
          "1035", "用紙情報"},
      {
          "1051", "用紙に合わせて印刷"},
      {
          "option.text", "設定"},
      {
          "1164", "保存"},
      {
          "search.contents.text", "検索する文字列(N)："},
      {
          "next.search.text", "次を検索"},
      {
          "word.unit.text", "単語単位で(W)"},
      {
          "case.sensetive.text", "大文字と小文字を区別する(C)"},
      {
          "up.search.text", "上へ"},
      {
          "down.search.text", "下へ"},
      {
          "search.direction.text", "検索する方向"},
      {
          "mail.send.text", "メールの送信"},
      {
          "mail.recieve.person.text", "宛先："},
      {
          "mail.recieve.cc.text", "Cc :"},
      {
          "mail.recieve.bcc.text", "Bcc :"},
      {
          "mail.title.text", "件名："},
      {
          "mail.attatch.text", "添付ファイル："},
      {
          "mail.contents.text", "内容 :"},
      {
          "1165_1", "設定"},
      {
          "mail.send.ok.text", "送信"},
      {
          "smtp.server.information.text", "送信メール サーバー(SMTP)の情報"},
      {
          "mail.server.address.text", "サーバーのアドレス："},
      {
          "mail.server.port.text", "サーバーのポート番号："},
      {
          "mail.send.person.text", "送信者："},
      {
          "1239_", "送信サーバー (SMTP) は認証が必要"},
      {
          "mail.auth.person.text", "アカウント名："},
      {
          "mail.auth.password.text", "パスワード："},
      {
          "save.path.confirm.text", "保存先の確認"},
      {
          "save.path.confirm.detail.text", "次の位置に保存"},
      {
          "print.method.text", "印刷方法"},
      {
          "1239", "グレー印刷"},
      {
          "large.bundle.text", "ラージバンドル"},
      {
          "1231", "ページ別に印刷"},
      {
          "print.percent.text", "印刷倍率"},
      {
          "enlarged.small.percent.text", "拡大/縮小比率"},
      {
          "paper.selection.text", "用紙選択"},
      {
          "paper.provider.text", "用紙選択"},
      {
          "1215", "割付け印刷"},
      {
          "one.page.print.number.text", "割付けページ数"},
      {
          "print.sequence.text", "印刷順序"},
      {
          "1046", "横"},
      {
          "1042", "縦"},
      {
          "print.direction.text", "印刷方向"},
      {
          "duplex.print.text", "両面印刷"},
      {
          "1258", "なし"},
      {
          "1238", "横向けにページを捲る"},
      {
          "1240", "縦方向にページを捲る"},
      {
          "spooling.page.text", "スプール ページ"},
      {
          "report.structure.view.text", "ページ レイアウト"},
      {
          "chart.edit.title", "チャートの編集"},
      {
          "1166_3", "データの表示"},
      {
          "61090", "はい"},
      {
          "61091", "いいえ"},
      {
          "61092", "左右"},
      {
          "61093", "上下"},
      {
          "61122", "右上→左下"},
      {
          "61123", "左上→右下"},
      {
          "shape.edit.title", "図形の編集"},
      {
          "shape.foreground.color.text", "フォントの色"},
      {
          "shape.background.color.text", "塗りつぶしの色"},
      {
          "shape.thickness.color.text", "線の太さ"},
      {
          "shape.opaque.color.text", "透過"},
      {
          "shape.line.type.color.text", "線のスタイル"},
      {
          "color.text.message", "色"},
      {
          "6", "標準"},
      {
          "7", "空白無視"},
      {
          "61085", "標準"},
      {
          "61087", "太字"},
      {
          "61086", "斜体"},
      {
          "61088", "太字 斜体"},
         {"1293","上側枠"},
         {"1295","下側枠"},
         {"1296","左側枠"},
         {"1299","右側枠"},
         {"1298","枠なし"},
         {"1300","全ての枠"},
         {"1301","外側枠"},
         {"1303","ユーザー指定"},
         {"1312", "None"},
         {"346" , "BorderPreview1.gif"},
         {"61101", "中央揃え"},
         {"61102", "左揃え"},
         {"61103", "右揃え"},
         {"61106", "表示しない"},
         {"61104", "上揃え"},
         {"61105", "下揃え"},
         {"61107", "標準"},
         {"61108", "中央"},
         {"61109", "全体に表示"},
         {"61110", "並べて表示"},
         {"61163", "横固定"},
         {"61164", "縦固定"},
         {"61165", "等間隔"},
         {"61166", "上端横方向中央揃え"},
         {"61167", "上端右揃え"},
         {"61168", "縦方向中央端左揃え"},
         {"61169", "縦方向中央端右揃え"},
         {"61170", "下端左揃え"},
         {"61171", "下端横方向中央揃え"},
         {"61172", "下端右揃え"},
         {"62003", "横固定中央"},
         {"62004", "縦固定中央"},
         {"62005", "等間隔中央"},
         {"chart.format.change.para", "段落"},
         {"chart.format.change.font", "フォント"},
         {"chart.format.change.fill", "塗りつぶし"},
         {"chart.format.change.line", "枠線"},
         {"chart.format.change.etc", "その他"},
         {"chart.format.change.image", "イメージ"},
         {"chart.format.change.barcode", "バーコード"},
         {"chart.format.change.barcode417", "バーコード417"},
         {"3190", "クリッピング"},
         {"3191", "自動的に改行する"},
         {"3186", "自動改行のタイプ"},
         {"chart.format.change.fill.gradation", "グラデーション"},
         {"chart.format.change.preview", "プレビュー"},
         {"3162", "なし"},
         {"chart.format.change.color.label", "色 :"},
         {"chart.format.change.trans.label", "透過度："},
         {"chart.format.change.use.grad", "グラデーションの使用"},
         {"chart.format.change.start.pos", "開始位置"},
         {"3171", "左右"},
         {"3174", "上下"},
         {"3173", "スラッシュ"},
         {"3167", "逆スラッシュ"},
         {"3168", "正方向"},
         {"3170", "段"},
         {"3169", "中央"},
         {"3172", "逆方向"},
         {"chart.format.change.fontName.label", "フォント："},
         {"chart.format.change.fontStyle.label", "スタイル："},
         {"chart.format.change.fontSize.label", "サイズ："},
         {"chart.format.change.fontColor.label", "色 :"},
         {"chart.format.change.fontWidth.label", "文字間隔："},
         {"chart.format.change.fontStretch.label", "Stretch :"},
         {"chart.format.change.fontEffect.label", "文字飾り"},
         {"chart.format.change.fontOption.label", "オプション"},
         {"chart.format.change.underline.label", "下線"},
         {"chart.format.change.strike.label", "取り消し線"},
         {"chart.format.change.doubleStrike.label", "二重取り消し線"},
         {"chart.format.change.image.style.label", "スタイル："},
         {"chart.format.change.417.style.label", "イメージのスタイル :"},
         {"chart.format.change.417.row.label", "行数 :"},
         {"chart.format.change.417.col.label", "列数 :"},
         {"chart.format.change.417.error.label", "誤り訂正符号数 :"},
         {"chart.format.change.417.x.label", "Xのサイズ :"},
         {"chart.format.change.417.y.label", "Yのサイズ :"},
         {"chart.format.change.bar.type.label", "スタイル :"},
         {"chart.format.change.bar.gap.label", "データの間隔 :"},
         {"chart.format.change.bar.pos.label", "データの位置 :"},
         {"chart.format.change.bar.margin.label", "バーコードの余白 :"},
         {"chart.format.change.bar.align.label", "横方向揃え :"},
         {"chart.format.change.bar.ratio.label", "比率 :"},
         {"chart.format.change.bar.size.label", "サイズ :"},
         {"chart.format.change.bar.print.label", "印刷時、拡大/縮小 :"},
         {"chart.format.change.bar.rotate.label", "回転 :"},
         {"chart.format.change.bar.title.label", "タイトル :"},
         {"chart.format.change.bar.title.gap.label", "タイトルの間隔 :"},
         {"chart.format.change.bar.title.pos.label", "タイトルの位置 :"},

      {
          "image.dlg.image.path.label", "イメージの保存"
                     },
      {
          "security.dlg.security.label", "ログイン"
                     },
      {
          "security.dlg.user.id.label", "アカウント名"
                     },
      {
          "security.dlg.user.pwd.label", "パスワード"
                     },
      {
          "link.dlg.question.label",
                     "リンクされているファイルが存在します。保存しますか？\nファイル名 :"},
      {
          "1165", "実行"},
      {
          "save.path.dlg.title.label", "別の名前で保存"},
      {
          "1224", "フォントを含む"},

      {
          "txt.dlg.sep.label", "文字の区切り"},
      {
          "txt.dlg.seperator.label", "区切り文字"},
      {
          "txt.dlg.userdefined.label", "その他"},
      {
          "txt.dlg.page.sep.label", "ページの区切り"},
      {
          "txt.dlg.sep.type.label", "区切り形式"},
      {
          "txt.dlg.sep.margin.label", "ページの間隔"},
      {
          "txt.dlg.sep.margin.detail.label", "ページ間の行数"},
      {
          "txt.dlg.remove.line.label", "行の削除"},
      {
          "txt.dlg.execlude.first.page.label", "先頭ページを除外"},
      {
          "txt.dlg.digit.char.label", "数字"},
      {
          "txt.dlg.sep.add.sep.char.label", "桁数の区切り文字を追加"},
      {
          "txt.dlg.sep.remove.sep.char.label", "桁数の区切り文字を削除"},
      {
          "txt.dlg.save.type.label", "保存方式"},
      {
          "txt.dlg.save.table.type.label", "テーブル形式で保存"},
      {
          "txt.dlg.encoding.label", "エンコード方式 :"},
      {
          "text.save.option.tab.title", "テキスト保存の設定"},
      {
          "progress.dlg.print.stop.label", "印刷中止"},
      {
          "output.dlg.console.label", "コンソール"},
      {
          "realtime.dlg.period.label", "更新時間"},
      {
          "realtime.dlg.hour.label", "時"},
      {
          "realtime.dlg.min.label", "分"},
      {
          "realtime.dlg.sec.label", "秒"},
      {
          "realtime.dlg.refresh.label", "更新"},
      {
          "realtime.dlg.start.label", "開始"},
      {
          "realtime.dlg.stop.label", "停止"},
      {
          "parameter.dlg.detail.label", "パラメーター値の修正"},
      {
          "parameter.dlg.execute.label", "実行"},
      {
          "parameter.dlg.terminate.label", "終了"},
      {
          "parameter.dlg.input.parameter.label", "パラメータの入力"},
      {
          "bindstop.dlg.stop.label", "停止"},
      {
          "find.dlg.error.detail.label", "検索することができません。"},
      {
          "base.option.dlg.label1", "保存形式"},
      {
          "base.option.dlg.label2", "レポートを1ページでバインディングしてから保存します。"},
      {
          "base.option.dlg.label3", "1ページで保存"},
      {
          "base.option.dlg.label4", "ページごとに保存"},
      {
          "base.option.dlg.label5", "実行"},
      {
          "base.option.dlg.label6", "保存してからすぐ実行"},
      {
          "base.option.dlg.label7", "マルチレポート"},
      {
          "base.option.dlg.label8", "１つのファイルで保存"},
      {
          "base.option.dlg.label9", "全てのレポートを保存"},
      {
          "base.option.dlg.label10", "保存ページの範囲"},
      {
          "base.option.dlg.label11", "すべて"},
      {
          "base.option.dlg.label12", "現在のページ"},
      {
          "base.option.dlg.label13", "選択したページ"},
      {
          "base.option.dlg.label14", "ページ指定"},
      {
          "base.option.dlg.label15", "コンポーネント"},
      {
          "base.option.dlg.label16", "保存するコンポーネントをチェックしてください"},
      {
          "base.option.dlg.label17", "ラベル"},
      {
          "base.option.dlg.label18", "イメージ"},
      {
          "base.option.dlg.label19", "バーコード"},
      {
          "base.option.dlg.label20", "PDF417コード"},
      {
          "base.option.dlg.label21", "HTML"},
      {
          "base.option.dlg.label22", "チャート"},
      {
          "base.option.dlg.label23", "直線"},
      {
          "base.option.dlg.label24", "楕円"},
      {
          "base.option.dlg.label25", "長方形"},
      {
          "base.option.dlg.label26", "矢印"},
      {
          "base.option.dlg.label27", "QRコード"},
      {
          "base.option.dlg.label28", "DataMatrix コード"},
      {
          "base.option.dlg.tab.title", "基本設定"},
      {
          "line.attr.dlg.thick.label", "線の太さ："},
      {
          "line.attr.dlg.style.label", "スタイル："},
      {
          "line.attr.dlg.color.label", "色："},
         {"para.attr.dlg.label1", "文字の配置"},
         {"para.attr.dlg.label2", "左右："},
         {"para.attr.dlg.label3", "上下："},
         {"para.attr.dlg.label4", "行間："},
         {"para.attr.dlg.label11", "インデント："},
         {"para.attr.dlg.label5", "テキスト方向"},
         {"para.attr.dlg.label6", "内部余白"},
         {"para.attr.dlg.label7", "上："},
         {"para.attr.dlg.label8", "左："},
         {"para.attr.dlg.label9", "右："},
         {"para.attr.dlg.label10", "下："},

      {
          "context.menu.chagne.attr.label", "属性変更"},
      {
          "context.menu.chagne.type.label", "描画タイプ変更"},
      {
          "context.menu.label.label", "ラベル"},
      {
          "context.menu.image.label", "イメージ"},
      {
          "context.menu.barcode.label", "バーコード"},
      {
          "context.menu.pdf417.label", "PDF417 コード"},
      {
          "context.menu.qrbarcode.label", "QR コード"},
      {
          "context.menu.dmbarcode.label", "DataMatrix コード"},
      {
          "context.menu.html.label", "HTML"},
      {
          "context.menu.not.print.label", "印刷しない"},
      {
          "context.menu.edit.mode.label", "回転可能"},
      {
          "context.menu.edit.saveasimage", "名前を付けてイメージを保存..."},
      {
          "context.menu.copy.attr.label", "コピー"},
      {
          "context.menu.selectall.attr.label", "すべて選択"},
      {
          "context.menu.deselectall.attr.label", "すべて選択解除"},

      {
          "excel.option.dlg.tab.title", "Excel 保存の設定"},
      {
          "excel.option.dlg.label1", "保存方式"},
      {
          "excel.option.dlg.label2", "レポートタイプの保持"},
      {
          "excel.option.dlg.label3", "色、枠線、セル結合の無視"},
      {
          "excel.option.dlg.label4", "分割後空白セルを削除"},
      {
          "excel.option.dlg.label5", "保存形式"},
      {
          "excel.option.dlg.label6", "ページの列ごとにシートに保存"},
      {
          "excel.option.dlg.label7", "ページごとにシートに保存"},
      {
          "excel.option.dlg.label8", "列を優先して保存"},
      {
          "excel.option.dlg.label9", "行を優先して保存"},
      {
          "excel.option.dlg.label10", "ページ"},
      {
          "excel.option.dlg.label11", "ページ間の空白の削除"},
      {
          "excel.option.dlg.label12", "フォント"},
      {
          "excel.option.dlg.label14", "行"},
      {
          "excel.option.dlg.label15", "行の削除"},
      {
          "excel.option.dlg.label16", "先頭ページ除外"},
      {
          "excel.option.dlg.label17", "先頭ページのみ"},
      {
          "excel.option.dlg.label18", "すべて"},
      {
          "excel.option.dlg.label19", "書式"},
      {
          "excel.option.dlg.label20", "数値を数字に変換"},
      {
          "excel.option.dlg.label21", "表示形式が数字のラベルのみ適用"},
      {
          "excel.option.dlg.label22", "次のページ数に合わせる"},
      {
          "excel.option.dlg.label23", "横"},
      {
          "excel.option.dlg.label24", "縦"},
      {
          "excel.option.dlg.label23-1", "幅"},
      {
          "excel.option.dlg.label24-1", "高さ"},
      {
          "excel.option.dlg.label25", "セールの最小サイズ"},
      {
          "excel.option.dlg.label26", "保存形式"},
      {
          "excel.option.dlg.label27", "mht形式で保存（Office XP以降対応）"},
      {
          "excel.option.dlg.label28", "セルの書式設定を標準に変換"},
      {
          "excel.option.dlg.label29", "フォント :"},
      {
          "excel.option.dlg.labe130", "サイズ :"},
      {
          "excel.option.dlg.labe131", "表示オプション"},
      {
          "excel.option.dlg.labe132", "枠線を表示する"},
      {
          "excel.option.dlg.labe133", "文字の制御"},
      {
          "excel.option.dlg.labe134", "縮小して全体を表示する"},
      {
          "print.option.dlg.divide.print.text", "分割印刷"},
      {
          "1252", "用紙に合わせて分割印刷"},
      {
          "hand.popup.pre.page.label", "前のページ"},
      {
          "hand.popup.next.page.label", "次のページ"},
      {
          "hand.popup.view.mode.label", "ビューモード"},
      {
          "3002", "単語の途中で改行を防止"},
      {
          "hangul.option.dlg.tab.title", "ハングル 保存の設定"},
      {
          "hangul97.option.dlg.tab.title", "ハングル97 保存の設定"},
      {
          "hangul.option.dlg.table.save.type", "テーブルの保存方式"},
      {
          "1288", "テーブル形式で保存"},
      {
          "1275", "ラベルの保存方式"},
      {
          "1248", "ラベルサイズ固定"},
      {
          "1276", "位置保存方式"},
      {
          "1250", "縦を文段に設定"},
      {
          "1277", "バンドの保存方式"},
      {
          "hangul.option.dlg.back.save", "バックグラウンドバンドをバックグラウンドに保存"},
      {
          "hangul.option.dlg.hf.save", "ページ ヘッダー/フッター バンドをヘッダー/フッターに保存"},
      {
          "html.option.dlg.tab.title", "HTML 保存の設定"},
      {
          "61112", "イメージの保存パスの選択"},
      {
          "1166_2", "フォント サイズ"},
      {
          "html.option.dlg.line.count", "ページ間の余白（ピクセル）:"},
      {
          "html.option.dlg.offset.detail.msg", "HTML開始座標"},
      {
          "html.option.dlg.offset.msg", "オフセット :"},
      {
          "html.option.dlg.offset.text", "オフセット"},
      {
          "html.option.dlg.offset.x", "X軸"},
      {
          "html.option.dlg.offset.y", "Y軸"},
      {
          "html.option.dlg.page", "ページ"},
      {
          "html.option.dlg.title", "タイトル:"},
      {
          "html.option.dlg.version", "バージョン"},
      {
          "html.option.dlg.htmlversion", "HTML バージョン :"},

      {
          "1157", "ページごとに保存"},
      {
          "option.dlg.error.parseint.msg", "整数を入力してください。"},
      {
          "jpg.option.dlg.tab.title", "JPG 保存の設定"},
      {
          "png.option.dlg.tab.title", "PNG 保存の設定"},
      {
          "gif.option.dlg.tab.title", "GIF 保存の設定"},
      {
          "jpg.option.dlg.ratio.label", "拡大/縮小の比率 : "},
      {
          "jpg.option.dlg.save.tab.ratio", "保存倍率"},
      {
          "jpg.option.dlg.quality.label", "品質 : "},
      {
          "jpg.option.dlg.save.tab.quality", "圧縮"},
      {
          "word.save.option.tab.title", "Word 保存の設定"},
      {
          "word.save.option.save.type.tab", "Word保存方式"},
      {
          "word.save.option.save.type.label", "XML形式で保存 (Word 2003以降でサポート)"},
      {
          "word.save.option.save.band.title", "バンドの保存方式"},
      {
          "word.save.option.save.band.label", "ページ ヘッダー/フッター バンドをヘッダー/フッターに保存"},
      {
          "tiff.save.option.tab.title", "TIFF 保存の設定"},
      {
          "svg.save.option.tab.title", "SVG 保存の設定"},
      {
          "tiff.save.option.encoding.type", "エンコード方式"},
      {
          "tiff.save.option.encoding.G3", "G3"},
      {
          "tiff.save.option.encoding.G4", "G4"},
      {
          "tiff.save.option.save.one.file", "１つのファイルに保存"},
      {
          "tiff.save.option.save.resolution", "DPI"},
      {
          "mht.save.option.tab.title", "MHT 保存の設定"},
      {
          "base.save.option.link.info.save", "リンク情報の保存"},
      {
          "base.save.option.link.url", "URLリンク"},
      {
          "base.save.option.link.toc", "目次リンク"},
      {
          "1306", "内容のコピー"},
      {
          "pdf.user.access.permission.label", "ユーザーのアクセス権限"},
      {
          "pdf.user.access.changeable.label", "変更を許可"},
      {
          "1313", "なし"},
      {
          "1314", "注釈の作成、フォームフィールドの入力と既存の署名フィールドに署名"},
      {
          "1315", "ページレイアウト、フォームフィールドの入力と既存の署名フィールドに署名"},
      {
          "1316", "ページの抽出を除くすべての操作"},
      {
          "1307", "解像度によってサイズ決定"},
      {
          "dlg.ozz.verify.password","パスワードの確認"},
      {
          "92004", "PowerPoint 保存の設定"},
      {
          "dlg.ppt.save.type","PowerPoint 保存方式"},
      {
          "dlg.ppt.save.mht","mht形式で保存（Office XP以降対応）"},
      {
          "chart.format.change.bar.error.option.label", "エラー表示オプション :"},
      {
          "barcode.error.option.dlg.title", "エラー表示オプション"},
      {
          "3335", "エラー データ表示"},
      {
          "3336", "バーコードのサイズ エラー表示"},
      {
          "3337", "空白値表示"},
      {
          "3194", "ツールヒント テキスト..."},
      {
          "1160", "ツールヒント テキスト"},
      {
           "chart.format.change.qr.encoding.label" , "エンコード :"},
      {
           "chart.format.change.rq.ecc.label" , "誤り訂正符号数 :"},
      {
           "chart.format.change.barcodeqr" , "バーコード"},
      {
           "62010" , "UTF-8"},
      {
           "62011" , "ANSI"},
      {
           "62012" , "L"},
      {
           "62013" , "M"},
      {
           "62014" , "Q"},
      {
           "62015" , "H"},
      {
          "62026", "!%),.:;?]}¢°’”‰′″℃、。々〉》」』】〕゛゜ゝゞ・ヽヾ！％），．：；？］｝｡｣､･ﾞﾟ￠"},
      {
          "62027", "$([\\{£¥‘“〈《「『【〔＄（［｛｢￡￥"},
      {
          "62024",  "ファイルが既にあります。\n既存ファイルを置き換えしますか？"},
      {
               "3339",  "上書き"},
               {
          "33391",  "保存しない"},
               {
                "3340",  "名前を付けて保存..."},
               {
                "62025",  "保存"},
               {
                "62033" ,"全てのコメントを削除しますか？" },
               {
                "62031" ,"ペンの太さ & 色" },
               {
                "62032" ,"蛍光ペンの太さ & 色 " },   };
}
