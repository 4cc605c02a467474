package ch.ic21.colossus.api;

/**
 * Request envelope: an optional message id, the client's remote data version and the command's
 * payload. ApiEncoder writes and reads its fields directly.
 */
public class Request
{
   private String messageId;

   private Integer remoteDataVersion;

   private Object data;

   public Request(String messageId, Object data)
   {
      this.messageId = messageId;
      this.data = data;
   }

   public String getMessageId()
   {
      return messageId;
   }

   public Integer getRemoteDataVersion()
   {
      return remoteDataVersion;
   }

   public void setRemoteDataVersion(Integer remoteDataVersion)
   {
      this.remoteDataVersion = remoteDataVersion;
   }

   public Object getData()
   {
      return data;
   }

   @Override
   public String toString()
   {
      return "Request [messageId=" + messageId + ", remoteDataVersion=" + remoteDataVersion + ", data=" + data + "]";
   }
}
