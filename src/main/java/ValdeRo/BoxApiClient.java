/*
 * Wraps a REST client base for the Box API. The constructor wires an OAuth helper and a session
 * helper pointed at Box's authorize and token endpoints, then reset() restores options and buffers
 * to their defaults. Named settings are read and written through applySetting, which validates
 * integers through the typed setters and otherwise defers to the session helper and then the base
 * class. Every request goes through makeRequest: it may pull a session access token when no
 * explicit bearer token is set, builds the URL with appendQueryParams, transmits, and then clears
 * the response and per-request state. Fragment uploads and progress callbacks ride on this same
 * path.
 */
package ValdeRo;

import java.util.Vector;

public class BoxApiClient extends RestClientBase implements ProgressListener
{
	/**
	 * Account details from the service; AccountMaxFileSize is read from here, and reset() clears
	 * it.
	 */
	private AccountInfo store = new AccountInfo();
	private Vector m_oMetadataPayload = new Vector();
	private Vector m_oHeaders = new Vector();
	private Vector m_oResources = new Vector();
	/**
	 * Holds only a bearer token set explicitly through setAuthorization. makeRequest treats an
	 * empty buffer as the signal to use the session helper's access token instead.
	 */
	private ByteBufferStream tokenBuffer = new ByteBufferStream();

	private int m_nCreateLinkAccess;
	private boolean m_fCreateLinkAllowDownloads;
	private ByteBufferStream m_strCreateLinkExpiration = new ByteBufferStream();
	private ByteBufferStream m_strCreateLinkPassword = new ByteBufferStream();

	private ByteBufferStream m_strDefaultAccountFields = new ByteBufferStream();
	private ByteBufferStream m_strDefaultResourceFields = new ByteBufferStream();

	private int m_nPendingState;
	private boolean m_hashSimpleUploads;

	private int m_nMaxResults;
	private int m_nMaxSearchResults;

	private ByteBufferStream m_strMetadataUpdateOrder = new ByteBufferStream();

	private ByteStreamBuffer m_digestBuffer = new ByteStreamBuffer();
	private ByteBufferStream m_strSha1Digest = new ByteBufferStream();
	private ByteBufferStream m_strUploadUrl = new ByteBufferStream();
	private ByteBufferStream m_strRetryAfter = new ByteBufferStream();
	private ByteBufferStream m_strLRI = new ByteBufferStream();

	private int m_nThumbnailFormat;
	private int m_nThumbnailSize;

	private ByteBufferStream m_strClientCreatedTime = new ByteBufferStream();
	private ByteBufferStream m_strClientModifiedTime = new ByteBufferStream();
	private ByteBufferStream m_strUploadExpDate = new ByteBufferStream();
	private ByteBufferStream m_strVersionId = new ByteBufferStream();
	private ByteBufferStream m_strFolderId = new ByteBufferStream();

	private ProgressListener listener = null;
	private OAuthHelper oauth;
	private SessionHelper session;

	/**
	 * When true, makeRequest sends the request with an empty content type and restores the saved
	 * one afterward. resetState clears it unless keepState is set.
	 */
	private boolean m_fHeaderPending;
	/**
	 * Set by uploadFragment so that appendQueryParams does not turn the queued m_oHeaders entries
	 * into query parameters for chunk requests. resetState clears it.
	 */
	private boolean m_fFragmentUpload;
	private int m_nLastErrorCode;
	/**
	 * When true, resetState leaves the pending-header flag, the fragment flag and the base class
	 * state untouched between requests.
	 */
	private boolean keepState;

	private ByteBufferStream m_strUploadTempFile = new ByteBufferStream();
	private boolean m_fAllowEmptyUpload;

	/**
	 * The client doubles as the progress listener when it implements ProgressListener. reset()
	 * must run after both helpers exist, because it calls oauth.reset() and may reconfigure the
	 * session.
	 */
	public BoxApiClient(Object client, Object logger)
	{
		super(client, logger);

		if (client instanceof ProgressListener)
		{
			listener = (ProgressListener)client;
		}

		oauth = new OAuthHelper(client, logger);

		session = new SessionHelper(null, logger, this);
		session.setEndpoints("https://app.box.com/api/oauth2/authorize", "https://api.box.com/oauth2/token", "");
		session.getOptions().setMode(3);

		reset();
	}

	/**
	 * Defaults: link access 0 with downloads allowed, fragmentSize -1, both result limits -1,
	 * thumbnail format and size 0, a JSON content type, request mode 1 and the two default field
	 * lists. The listener and the helper objects are kept.
	 */
	private void reset()
	{
		m_nCreateLinkAccess = 0;
		m_fCreateLinkAllowDownloads = true;
		m_nPendingState = 0;
		fragmentSize = -1;

		m_hashSimpleUploads = false;

		m_fHeaderPending = false;
		m_fFragmentUpload = false;

		m_nLastErrorCode = -1;

		m_nMaxResults = -1;
		m_nMaxSearchResults = -1;

		keepState = false;

		m_fAllowEmptyUpload = false;

		m_nThumbnailFormat = 0;
		m_nThumbnailSize = 0;

		setContentType("application/json");
		setRequestMode(1);
		store.clear();

		m_strCreateLinkExpiration.clear();
		m_strCreateLinkPassword.clear();

		m_strDefaultAccountFields.set("address,created_at,enterprise,id,login,max_upload_size,modified_at,my_tags,name,phone,role,space_amount,space_used,status,type");

		m_strDefaultResourceFields.set("content_created_at,content_modified_at,created_at,created_by,description,etag,expires_at,file_version,id,item_status,modified_at,modified_by,name,owned_by,parent,purged_at,sha1,shared_link,size,sync_state,tags,trashed_at,type");

		m_oMetadataPayload.clear();
		m_strMetadataUpdateOrder.clear();

		oauth.reset();
		m_oHeaders.clear();

		m_oResources.clear();

		m_digestBuffer.reset();
		m_strSha1Digest.clear();

		m_strUploadUrl.clear();
		m_strRetryAfter.clear();
		m_strLRI.clear();

		m_strUploadTempFile.clear();

		m_strClientCreatedTime.clear();
		m_strClientModifiedTime.clear();

		m_strUploadExpDate.clear();
		m_strVersionId.clear();
		m_strFolderId.clear();

		tokenBuffer.clear();

		// The endpoints and mode 3 are applied again only when the inherited configured flag is
		// set.
		if (configured)
		{
			session.setEndpoints("https://app.box.com/api/oauth2/authorize", "https://api.box.com/oauth2/token", "");
			session.getOptions().setMode(3);
		}
	}

	/**
	 * The token is also kept locally, so getAuthorization returns exactly what was set here.
	 * makeRequest also uses it to tell an explicit token from a session token, which it passes
	 * only to the base class.
	 */
	@Override
	public void setAuthorization(String bearerToken)
	{
		tokenBuffer.set(bearerToken);

		super.setAuthorization(bearerToken);
	}

	@Override
	public String getAuthorization()
	{
		return tokenBuffer.get();
	}

	public int getCreateLinkAccess()
	{
		return m_nCreateLinkAccess;
	}

	/**
	 * Accepts only 0, 1 or 2. Any other value throws code 202 and leaves the current value
	 * unchanged.
	 */
	public void setCreateLinkAccess(int nAccess)
	{
		if ((nAccess < 0) || (nAccess > 2))
		{
			throw new AsnException(202, "CreateLinkAccess must be set to 0, 1, or 2.");
		}

		m_nCreateLinkAccess = nAccess;
	}

	public int getMaxResults()
	{
		return m_nMaxResults;
	}

	/**
	 * Accepts -1 or 1 through 1000. For example, 0 and 1001 both throw code 202, while -1 (the
	 * reset default) is accepted.
	 */
	public void setMaxResults(int val)
	{
		if (((val != -1) && (val < 1)) || (val > 1000))
		{
			throw new AsnException(202, "Valid values for MaxResults are -1 or 1-1000 (inclusive).");
		}

		m_nMaxResults = val;
	}

	public int getMaxSearchResults()
	{
		return m_nMaxSearchResults;
	}

	/**
	 * Same rule as MaxResults with a ceiling of 200, so 200 is kept and 201 throws code 202.
	 */
	public void setMaxSearchResults(int nValue)
	{
		if (((nValue != -1) && (nValue < 1)) || (nValue > 200))
		{
			throw new AsnException(202, "Valid values for MaxSearchResults are -1 or 1-200 (inclusive).");
		}

		m_nMaxSearchResults = nValue;
	}

	public int getThumbnailFormat()
	{
		return m_nThumbnailFormat;
	}

	/**
	 * Only 0 and 1 pass; anything else throws code 202.
	 */
	public void setThumbnailFormat(int nValue)
	{
		if ((nValue < 0) || (nValue > 1))
		{
			throw new AsnException(202, "ThumbnailFormat must be set to 0 or 1");
		}

		m_nThumbnailFormat = nValue;
	}

	public int getThumbnailSize()
	{
		return m_nThumbnailSize;
	}

	/**
	 * Only 0 through 6 pass; 7 or a negative value throws code 202.
	 */
	public void setThumbnailSize(int nValue)
	{
		if ((nValue < 0) || (nValue > 6))
		{
			throw new AsnException(202, "ThumbnailSize must be set to a value in the range 0-6 (inclusive).");
		}

		m_nThumbnailSize = nValue;
	}

	/**
	 * The base reset runs first, so this class's defaults, such as the JSON content type and
	 * request mode 1, are applied after it.
	 */
	@Override
	public void resetComponent()
	{
		super.resetComponent();
		reset();
	}

	/**
	 * A get returns the value as text; a set stores it and falls through to the final empty
	 * return. A set on a get-only name (the Resource* names, AccountMaxFileSize, UploadExpDate)
	 * matches no branch of its own and goes on to the session helper or the base class. Integer
	 * settings go through the validating setters, so their range errors surface here.
	 */
	@Override
	protected String applySetting(ConfigEntry entry) throws AsnException
	{
		if (entry.nameEquals("AccountMaxFileSize") && entry.isGet())
		{
			return "" + store.getMaxFileSize();
		}
		else if (entry.nameEquals("AllowEmptyUpload"))
		{
			if (entry.isGet())
			{
                return m_fAllowEmptyUpload ? "True" : "False";
			}

            m_fAllowEmptyUpload = entry.getBoolean();
		}
        else if (entry.nameEquals("ClientCreatedTime"))
        {
            if (entry.isGet())
            {
                return m_strClientCreatedTime.get();
            }
            m_strClientCreatedTime.set(entry.getString());
        }
        else if (entry.nameEquals("ClientModifiedTime"))
        {
            if (entry.isGet())
            {
                return m_strClientModifiedTime.get();
            }
            m_strClientModifiedTime.set(entry.getString());
        }
		else if (entry.nameEquals("CreateLinkAccess"))
		{
			if (entry.isGet())
			{
				return "" + getCreateLinkAccess();
			}

			setCreateLinkAccess(entry.getInt());
		}
		else if (entry.nameEquals("CreateLinkAllowDownloads"))
		{
			if (entry.isGet())
			{
				return m_fCreateLinkAllowDownloads ? "True" : "False";
			}

			m_fCreateLinkAllowDownloads = entry.getBoolean();
		}
        else if (entry.nameEquals("CreateLinkExpiration"))
        {
            if (entry.isGet())
            {
                return m_strCreateLinkExpiration.get();
            }

            m_strCreateLinkExpiration.set(entry.getString());
        }
        else if (entry.nameEquals("CreateLinkPassword"))
        {
            if (entry.isGet())
            {
                return m_strCreateLinkPassword.get();
            }

            m_strCreateLinkPassword.set(entry.getString());
        }
		else if (entry.nameEquals("DefaultAccountFields"))
		{
			if (entry.isGet())
			{
				return m_strDefaultAccountFields.get();
			}

			m_strDefaultAccountFields.set(entry.getString());
		}
		else if (entry.nameEquals("DefaultResourceFields"))
		{
			if (entry.isGet())
			{
				return m_strDefaultResourceFields.get();
			}

			m_strDefaultResourceFields.set(entry.getString());
		}
		else if (entry.nameEquals("HashSimpleUploads"))
		{
			if (entry.isGet())
			{
				return m_hashSimpleUploads ? "True" : "False";
			}

			m_hashSimpleUploads = entry.getBoolean();
		}
		else if (entry.nameEquals("MaxResults"))
		{
			if (entry.isGet())
			{
				return "" + getMaxResults();
			}

			setMaxResults(entry.getInt());
		}
		else if (entry.nameEquals("MaxSearchResults"))
		{
			if (entry.isGet())
			{
				return "" + getMaxSearchResults();
			}

			setMaxSearchResults(entry.getInt());
		}
		else if (entry.nameEquals("MetadataUpdateOrder"))
		{
			if (entry.isGet())
			{
				return m_strMetadataUpdateOrder.get();
			}

			m_strMetadataUpdateOrder.set(entry.getString());
		}
		else if (entry.nameEquals("ResourceClientCreatedTime") && entry.isGet())
		{
			// Each Resource* getter indexes m_oResources. Any index outside 0 to size-1 throws
			// code 605, so an empty list rejects every index.
			int nIndex = entry.getIndex();
			if ((nIndex < 0) || (nIndex >= m_oResources.size()))
			{
				throw new AsnException(605, "Invalid index.");
			}

			return ((BoxResource)m_oResources.get(nIndex)).getClientCreatedTime();
		}
		else if (entry.nameEquals("ResourceClientModifiedTime") && entry.isGet())
		{
			int nIndex = entry.getIndex();
			if ((nIndex < 0) || (nIndex >= m_oResources.size()))
			{
				throw new AsnException(605, "Invalid index.");
			}

			return ((BoxResource)m_oResources.get(nIndex)).getClientModifiedTime();
		}
		else if (entry.nameEquals("ResourceExpirationTime") && entry.isGet())
		{
			int nIndex = entry.getIndex();
			if ((nIndex < 0) || (nIndex >= m_oResources.size()))
			{
				throw new AsnException(605, "Invalid index.");
			}

			return ((BoxResource)m_oResources.get(nIndex)).getExpirationTime();
		}
		else if (entry.nameEquals("ResourcePurgeTime") && entry.isGet())
		{
			int nIndex = entry.getIndex();
			if ((nIndex < 0) || (nIndex >= m_oResources.size()))
			{
				throw new AsnException(605, "Invalid index.");
			}

			return ((BoxResource)m_oResources.get(nIndex)).getPurgeTime();
		}
		else if (entry.nameEquals("ResourceSharedLinkCanDownload") && entry.isGet())
		{
			int nIndex = entry.getIndex();
			if ((nIndex < 0) || (nIndex >= m_oResources.size()))
			{
				throw new AsnException(605, "Invalid index.");
			}

			// Booleans are rendered as the text True or False, matching the other flag settings.
			return ((BoxResource)m_oResources.get(nIndex)).canDownload() ? "True" : "False";
		}
		else if (entry.nameEquals("ResourceSharedLinkDownloadURL") && entry.isGet())
		{
			int nIndex = entry.getIndex();
			if ((nIndex < 0) || (nIndex >= m_oResources.size()))
			{
				throw new AsnException(605, "Invalid index.");
			}

			return ((BoxResource)m_oResources.get(nIndex)).getSharedLinkDownloadUrl();
		}
		else if (entry.nameEquals("ResourceSharedLinkExpiration") && entry.isGet())
		{
			int nIndex = entry.getIndex();
			if ((nIndex < 0) || (nIndex >= m_oResources.size()))
			{
				throw new AsnException(605, "Invalid index.");
			}

			return ((BoxResource)m_oResources.get(nIndex)).getSharedLinkExpiration();
		}
		else if (entry.nameEquals("RetryAfter"))
		{
			if (entry.isGet())
			{
				return m_strRetryAfter.get();
			}

			m_strRetryAfter.set(entry.getString());
		}
		else if (entry.nameEquals("ThumbnailFormat"))
		{
			if (entry.isGet())
			{
				return "" + getThumbnailFormat();
			}

			setThumbnailFormat(entry.getInt());
		}
		else if (entry.nameEquals("ThumbnailSize"))
		{
			if (entry.isGet())
			{
				return "" + getThumbnailSize();
			}

			setThumbnailSize(entry.getInt());
		}
		else if (entry.nameEquals("UploadExpDate") && entry.isGet())
		{
			return m_strUploadExpDate.get();
		}
		else if (entry.nameEquals("UploadFragmentSize") || entry.nameEquals("FragmentSize"))
		{
			if (entry.isGet())
			{
				return "" + fragmentSize;
			}
		}
        else if (entry.nameEquals("UploadTempFile"))
        {
            if (entry.isGet())
            {
                return m_strUploadTempFile.get();
            }
            m_strUploadTempFile.set(entry.getString());
        }
		else if (entry.nameEquals("VersionId"))
		{
			if (entry.isGet())
			{
				return m_strVersionId.get();
			}

			m_strVersionId.set(entry.getString());
		}
		else if (session != null && session.handles(entry))
		{
			return session.applySetting(entry);
		}
		else if (entry.nameEquals("LogLevel"))
		{
			if (entry.isGet())
			{
				return super.applySetting(entry);
			}

			// A LogLevel set is passed to the session helper first, then to the base class, whose
			// result is returned.
			session.applySetting(entry);
			return super.applySetting(entry);
		}
		else
		{
			return super.applySetting(entry);
		}

		// Reached after a set has been stored; setters return an empty string.
		return "";
	}

	/**
	 * Forwards to addDigest with the algorithm name sha1 and the shared m_digestBuffer, writing
	 * the result into header.
	 */
	private void addSha1Digest(ByteStreamBuffer src, String name, boolean fUseMd5, boolean fResetDigestState, ByteBufferStream header)
	{
		addDigest("sha1", name, src, m_digestBuffer, fUseMd5, fResetDigestState, header);
	}

	/**
	 * Sends one chunk to m_strUploadUrl with verb 5, adding Content-Range and Digest headers, then
	 * advances uploadOffset by the chunk length. Example: uploadOffset 0, a 1000-byte chunk and
	 * 5000 total bytes give "bytes 0-999/5000", and the next chunk starts at 1000.
	 */
	@Override
	protected void uploadFragment(ByteStreamBuffer oData, long lTotalBytesToSend)
	{
		m_fFragmentUpload = true;

        ByteBufferStream strDigestValue = new ByteBufferStream();
        ByteBufferStream strDigest = new ByteBufferStream();
        addSha1Digest(oData, "", false, true, strDigestValue);
        strDigest.setFormatted("Content-Range: bytes %lld-%lld/%lld\r\nDigest: sha=%s\r\n", uploadOffset, uploadOffset + oData.size() - 1, lTotalBytesToSend, strDigestValue.get());
        setOtherHeaders(strDigest.get());

        // The content type is switched to octet-stream for the raw chunk bytes.
        setContentType("application/octet-stream");
        makeRequest(m_strUploadUrl.get(), 5, oData.getBytes(), oData.size(), true);

        // The offset advances only after makeRequest returns. If the send throws, the offset stays
        // at the chunk's start.
        uploadOffset += oData.size();
	}

	/**
	 * Builds the final URL in urlParams. Queued m_oHeaders entries (skipped for fragment uploads)
	 * and any query string already on the resource are added through addParam. The resource is
	 * then cut at '?', and every collected parameter is appended again in encoded form.
	 */
	private void appendQueryParams(String resource, ByteBufferStream urlParams)
	{
		urlParams.set(resource);
		urlParams.trim();

        if (!m_fFragmentUpload)
        {
            for (int x = 0; x < m_oHeaders.size(); x++)
            {
                KeyValueEntry header = (KeyValueEntry)m_oHeaders.get(x);
                addParam(header.getName(), header.getValue());
            }
        }

        int nQuestionMark = urlParams.indexOf('?');
        if (nQuestionMark > -1)
		{
            StringList params = new StringList();
            split(urlParams.substring(nQuestionMark + 1), "&", params);
            urlParams.crop(0, nQuestionMark);
            ByteBufferStream key = new ByteBufferStream();
            ByteBufferStream value = new ByteBufferStream();
            for (int x = 0; x < params.size(); x++)
			{
                key.set(params.get(x));
                nQuestionMark = key.indexOf('=');
                // With no '=' in the piece, or '=' as its last character, the whole piece is the
                // key and the value is empty; for example, "b" becomes b with an empty value, and
                // "a=" keeps the key "a=". A piece such as "=x" is skipped, and anything else is
                // split at the first '='.
                if ((nQuestionMark < 0) || (nQuestionMark >= key.length() - 1))
                {
                    value.clear();
                }
                else if (nQuestionMark > 0)
                {
                    value.set(key.substring(nQuestionMark + 1));
                    key.crop(0, nQuestionMark);
                }
                else
                {
                    continue;
                }

                addParam(key.get(), value.get());
			}
		}

        for (int x = 0; x < queryParams.size(); x++)
		{
            KeyValueEntry param = (KeyValueEntry)queryParams.get(x);
            // The first parameter gets '?' and the rest get '&'. Names and values are encoded; the
            // separators are not.
            urlParams.append((char)((x > 0) ? '&' : '?'));
            urlParams.appendEncoded(param.getName());
            urlParams.append('=');
            urlParams.appendEncoded(param.getValue());
        }
	}

    /**
     * A negative nBodyLength means the whole array is sent. When a session is active and no
     * explicit token was set, the session token is refreshed if needed and given only to the base
     * class. tokenBuffer therefore stays empty, and the check repeats on every request.
     */
    @Override
    protected void makeRequest(String strHost, int nVerb, byte[] strBody, int nBodyLength, boolean fLoggedFirstRequest)
    {
        if (nBodyLength < 0)
        {
            nBodyLength = strBody.length;
        }

        if (session.isActive() && tokenBuffer.length() == 0)
        {
			if (session.needsRefresh())
			{
				session.refresh(false);
			}

			super.setAuthorization(session.getAccessToken());
        }

        ByteBufferStream urlParams = new ByteBufferStream();
        ByteBufferStream originalHeader = new ByteBufferStream();

        try
        {
            // The current content type is saved before being blanked, so the finally block can put
            // it back.
            if (m_fHeaderPending)
            {
                originalHeader.set(getContentType());
                setContentType("");
            }

            appendQueryParams(strHost, urlParams);
            setUrl(urlParams.get());

            setBody(strBody, 0, nBodyLength);
            transmit(nVerb, fLoggedFirstRequest);
        }
        finally
        {
            // The content type is restored only if one was saved; an empty original stays empty.
            // This block, the disconnect, the response clearing and resetState all run even when
            // transmit throws.
            if (originalHeader.length() > 0)
            {
                setContentType(originalHeader.get());
            }

			if (!keepAlive)
			{
				disconnect();
			}

            clearResponse();

            resetState();
        }
    }

    @Override
    protected void resetState()
    {
        if (!keepState)
        {
            m_fHeaderPending = false;
            m_fFragmentUpload = false;
            super.resetState();
        }
    }

	/**
	 * Always throws. The error body is parsed as JSON, and /json/code plus an optional
	 * /json/message form the text. For example, the code "unauthorized" gives "Server Error
	 * [unauthorized]" with code 603. A parse failure gives the fixed message, which maps to 600.
	 */
	@Override
	protected void raiseError(ByteBufferStream strError)
	{
		ByteBufferStream exception = new ByteBufferStream();

		initParser();

		try
		{
			jsonParser.setInput(strError.get());
			jsonParser.parse();
			jsonParser.setXPath("/json/code");
			exception.setFormatted("Server Error [%s]", getXPathValue());
			if (hasXPath("/json/message"))
			{
				exception.appendFormatted(": %s", getXPathValue());
			}
		}
		catch (Exception ex)
		{
			exception.set("Unable to parse the response error from the received data.");
		}

		// Authorization-related codes map to 603, a "[trashed]" code maps to 702, and everything
		// else maps to 600.
		if (exception.contains("unauthorized") || exception.contains("invalid_grant") || exception.contains("access_denied_insufficient_permissions"))
		{
			throw new AsnException(603, exception.get());
		}
        else if (exception.contains("[trashed]"))
        {
            throw new AsnException(702, exception.get());
        }
		else
		{
			throw new AsnException(600, exception.get());
		}
	}

	/**
	 * Forwards to the client's listener if it had one; otherwise the event is dropped and
	 * lpfTerminate is left untouched.
	 */
	@Override
	public void onProgress(int nStatus, int nBytesDelta, boolean[] lpfTerminate)
	{
		if (listener != null)
		{
			listener.onProgress(nStatus, nBytesDelta, lpfTerminate);
		}
	}
}
