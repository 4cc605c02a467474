package ch.ic21.colossus.api;

import ch.ic21.colossus.api.data.ApiAccountSummary;
import ch.ic21.colossus.api.exception.ApiAbstractException;

/**
 * Response envelope: the status code, the user, and either the command's payload or the
 * exception of an error status.
 */
public class Response
{
   private String messageId;

   private int code;

   private String message;

   private ApiAccountSummary user;

   private Object data;

   public Response(String messageId, ApiAccountSummary user, Object data)
   {
      this.messageId = messageId;
      this.user = user;
      this.data = data;
      this.code = ApiStatus.OK.getCode();
   }

   public Response(String messageId, ApiAccountSummary user, ApiAbstractException exception)
   {
      this.messageId = messageId;
      this.user = user;
      this.data = exception;
      // an error status without its exception (no 'data' in the reply) counts as internal
      this.code = exception != null ? exception.getErrorStatus().getCode() : ApiStatus.INTERNAL_EXCEPTION.getCode();
   }

   public String getMessageId()
   {
      return messageId;
   }

   public int getStatusCode()
   {
      return code;
   }

   public String getMessage()
   {
      return message;
   }

   public void setMessage(String message)
   {
      this.message = message;
   }

   public ApiAccountSummary getUser()
   {
      return user;
   }

   /** The payload, or the exception of an error status */
   public Object getData()
   {
      return data;
   }

   @Override
   public String toString()
   {
      return "Response [messageId=" + messageId + ", code=" + code + ", message=" + message + ", data=" + data + "]";
   }
}
