package ValdeRo;

import java.util.Hashtable;

public class ErrorMessages implements MessageTranslator {
	public static ErrorMessages INSTANCE = new ErrorMessages();
	
	private Hashtable<String,String> messages = new Hashtable<>();

	protected ErrorMessages() {
		messages.put("SELECT statement was not specified.", "SELECTステートメントが指定されていません。"); //$NON-NLS-1$
		messages.put("No items found.", "項目が見つかりませんでした。"); //$NON-NLS-1$
		messages.put("You must input an equal number of AttributeDefinitions_AttributeName and AttributeDefinitions_AttributeType.", "attributedefinitions_attributenameとattributedefinitions_attributetypeの同数を入力する必要があります。"); //$NON-NLS-1$
		messages.put("An equal number of inputs for each of the GlobalSecondaryIndexes must be specified.", "各GlobalSecondaryIndexesに対して同数の入力を指定する必要があります。"); //$NON-NLS-1$
		messages.put("At least one primary key must be specified and no more than two can be specified. If more keys are needed, insert them as GlobalSecondaryIndexes or LocalSecondaryIndexes.", "1個以上のプライマリキーを指定する必要がありますが、2個以上のプライマリキーを指定できません。2個以上のキーが必要な場合は、GlobalSecondaryIndexesまたはLocalSecondaryIndexesとしてご入力ください。"); //$NON-NLS-1$
		messages.put("An equal number of primary attribute names and key types must be specified.", "プライマリ属性名とキー型の同数を指定する必要があります。"); //$NON-NLS-1$
		messages.put("An equal number of inputs for each of the LocalSecondaryIndexes must be specified.", "各LocalSecondaryIndexesに対して同数の入力を指定する必要があります。"); //$NON-NLS-1$
		messages.put("The input value type of {0} is invalid. Only the value types of B, BS, S, SS, N, and NS are available.", "入力した{0}の値型は無効です。B、BS、S、SS、N、NSの値型だけが利用可能です。"); //$NON-NLS-1$
		messages.put("At least one attribute must be specified. A value and value type must be specified for each input attribute.", "1つ以上の属性を指定する必要があります。入力した各属性に対する値と値型を指定する必要があります。"); //$NON-NLS-1$
		messages.put("A value and value type must be specified for each input ExclusiveStartKey.", "入力した各exclusivestartkeyに対する値と値型を指定する必要があります。"); //$NON-NLS-1$
		messages.put("Both ReadCapacityUnits and WriteCapacityUnits must be specified in order to update Provisioned Throughput for the table.", "テーブル用のProvisioned Throughputを更新するには、ReadCapacityUnitsとWriteCapacityUnitsの両方を指定する必要があります。"); //$NON-NLS-1$
		messages.put("This operation is not supported for the GAE platform.", "この動作はGAEプラットフォームでサポートされていません。"); //$NON-NLS-1$
		messages.put("Invalid sort option", "無効なソートオプション。"); //$NON-NLS-1$
		messages.put("Sort option cannot be inverted", "ソートオプションを反転できません。");
		messages.put("The number of input parameter names (param_name) must match the number of parameter values (param_value)", "パラメーター名（param_name）のエントリ数はパラメーター値（param_value）のエントリ数と同じでなければなりません。");
		messages.put("Unable to determine the name of the temporary table used to perform the batch operation.", "バッチ操作の実行に使用する一時テーブルの名前を特定できません。"); //$NON-NLS-1$
		messages.put("An Access Key must be specified.", "アクセスキーを指定する必要があります。"); //$NON-NLS-1$
		messages.put("A Secret Key must be specified.", "シークレットキーを指定する必要があります。"); //$NON-NLS-1$
		messages.put("Invalid JSON input for the column {0}. Input the array in JSON format with no child elements.", "列{0}のJSON入力が無効です。子要素を持たないJSON形式の配列を入力してください。"); //$NON-NLS-1$
		messages.put("Multiple values returned for a single-value column.", "単一値の列に対して複数の値が返されました。"); //$NON-NLS-1$
		messages.put("OR is not available: DynamoDB supports combining conditions with only the AND operator.", "OR演算子は使用できません。DynamoDBは、AND演算子を使用した条件の組み合わせだけをサポートします。"); //$NON-NLS-1$
		messages.put("An array column must be filtered by the CONTAINS or BETWEEN keyword.", "配列列は、CONTAINSまたはBETWEENキーワードによってフィルター処理する必要があります。"); //$NON-NLS-1$
		messages.put("No tables found. Please check your connection settings.", "テーブルがありません。接続設定を確認してください。"); //$NON-NLS-1$
		messages.put("The conditions for an update must use the = or IS operator. More advanced conditions are not supported by DynamoDB.", "更新の条件には、=またはIS演算子を使用する必要があります。DynamoDBは、これより高度な条件をサポートしていません。"); //$NON-NLS-1$

        messages.put("Unknown region [{0}], please select one of the following: [{1}].","Unknown region [{0}], please select one of the following: [{1}]."); //$NON-NLS-1$
	}

	@Override
	public String translate(String domain, String message) {
		String result = message;
		if (domain.equals(MessageDomains.DEFAULT)) {
		    String translated = messages.get(message);
			if (!TextUtil.isNullOrEmpty(translated))
				result = translated;
		}
		return result;
	}

	public static CredentialException newError(String message, Object...args) {
		return ErrorFactory.create(new ErrorBuilder.Builder()
				.message(INSTANCE, message, args).build());
	}
	
	/**
	 * Gets the localised text of a message.
	 *
	 * @param message the message in English
	 * @return the localised message
	 */
	public static String message(String message) {
		return MessageFormatter.localize(INSTANCE, message);
	}

	/**
	 * Gets the localised text of a message.
	 *
	 * @param message the message in English
	 * @return the localised message
	 */
	public static String getString(String message) {
		return MessageFormatter.localize(INSTANCE, message);
	}

	/**
	 * Creates the error raised by a part of the driver (for example a function).
	 *
	 * @param code     the code: the name of the part that raises it
	 * @param template the message template
	 * @param args     the arguments of the template
	 * @return the exception
	 */
	public static SqlException createError(String code, String template, Object... args) {
		return new SqlException(code, MessageFormatter.format(MessageFormatter.localize(INSTANCE, template), args));
	}

	public static CredentialException newErrorWithFlags(String message, Object...args) {
		return ErrorFactory.create(new ErrorBuilder.Builder()
				.message(INSTANCE, message, args).code(327683).build());
	}


}
