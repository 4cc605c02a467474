/*
 * Converts API Request and Response messages to and from JSON, using either a Gson instance or a
 * Jackson ObjectMapper chosen per call by the Encoding argument. A static map, filled on first
 * construction, ties each command name to its request and response data classes. Decoding stores
 * the command's class in a thread-local, where the custom Gson and Jackson deserializers read it
 * to type the 'data' field. When a response carries a non-OK code, its data is decoded as the
 * exception class of that ApiStatus instead. Encoding failures return a hand-built internal-error
 * JSON string rather than throwing.
 */
package ch.ic21.colossus.api;

import ch.ic21.colossus.api.commands.requestresponse.ApiAuthenticateRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiAuthenticateResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetAccountDetailResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonResultRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonResultResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetMobileComparisonResultRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetMobileComparisonResultResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetNewsFeedRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetNewsFeedResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetProductRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetProductResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetProductSupplierRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetProductSupplierResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetRemoteClientConfigurationRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetRemoteClientConfigurationResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiIssueVoucherRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiIssueVoucherResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiRunComparisonRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiRunComparisonResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiUpdateAccountDetailRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiVersionRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiVersionResponse;
import ch.ic21.colossus.api.data.ApiAccountSummary;
import ch.ic21.colossus.api.exception.ApiAbstractException;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class ApiEncoder
{

   /**
    * The encode and decode methods send JACKSON_JSON to jacksonMapper and every other value,
    * JACKSON_SMILE included, to the Gson branch through 'default'. getResponseFormat and
    * getManuallyEncodedInternalError throw UnsupportedOperationException for any value they do not
    * list.
    */
   public enum Encoding
   {
      GSON_JSON, JACKSON_JSON, JACKSON_SMILE
   }

   /** Map commands to the data classes passed in ApiRequest & (expected in ApiResponse) */
   private static Map<String, DataClass> commands;

   /* Specific deserializer for ApiResponse */
   public static class ApiResponseDeserializer extends ApiMessageDeserializer<Response>
   {
      /**
       * Compared in ApiMessageDeserializer.deserialize to decide whether 'code' and 'user' must be
       * read.
       */
      public final static String RESPONSE = "Response";

      @Override
      protected String getMessageType()
      {
         return RESPONSE;
      }

      /**
       * data is an exception object exactly when the base deserializer saw a non-OK code, because
       * it then decodes 'data' as that status's exception class; the type test selects the
       * matching Response constructor. remoteDataVersion is always null for responses and is
       * ignored.
       */
      @Override
      protected Response createMessage(String messageId, ApiAccountSummary user, Integer remoteDataVersion, Object data)
      {
         if (data instanceof ApiAbstractException)
         {
            // data is an ApiException - create a response with exception
            return new Response(messageId, user, (ApiAbstractException) data);
         }
         else
         {
            // data is an ApiData - create a response with data
            return new Response(messageId, user, data);
         }
      }
   }

   /* Specific deserializer for ApiRequest */
   public static class ApiRequestDeserializer extends ApiMessageDeserializer<Request>
   {
      public final static String REQUEST = "Request";

      @Override
      protected String getMessageType()
      {
         return REQUEST;
      }

      /**
       * For requests the base deserializer never reads 'user', so only the message id, data and
       * the optional remote data version are carried over.
       */
      @Override
      protected Request createMessage(String messageId, ApiAccountSummary user, Integer remoteDataVersion, Object data)
      {
         Request request = new Request(messageId, data);
         request.setRemoteDataVersion(remoteDataVersion);
         return request;
      }
   }

   /** Generic ApiMessage subclass deserializer */
   private static abstract class ApiMessageDeserializer<T> implements com.google.gson.JsonDeserializer<T>
   {
      /** ApiMessage type to decode */
      protected abstract String getMessageType();

      /**
       * messageId is null when absent, user is set only for responses, remoteDataVersion only for
       * requests, and data is null when the JSON has no 'data' member.
       */
      protected abstract T createMessage(String messageId, ApiAccountSummary user, Integer remoteDataVersion, Object data);

      private static final String MESSAGE_ID = "messageId";

      private static final String USER = "user";

      private static final String CODE = "code";

      private static final String DATA = "data";

      private static final String REMOTE_DATA_VERSION = "remoteDataVersion";

      /**
       * Gson calls this for Request.class and Response.class. It reads the common fields, then the
       * type-specific ones, picks the data class from the status code or the thread-local, and
       * decodes 'data' with the same Gson context, so the exclusion strategy and field modifiers
       * apply to the payload too.
       */
      @Override
      public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException
      {
         // get messageType
         String msgType = getMessageType();
         // parse the common fields
         JsonObject jsonObject = jsonElement.getAsJsonObject();
         // An absent messageId yields null rather than an error.
         final String messageId = jsonObject.has(MESSAGE_ID) ? jsonObject.getAsJsonPrimitive(MESSAGE_ID).getAsString() : null;
         ApiAccountSummary user = null;
         Integer remoteDataVersion = null;
         // OK is the first constant and has code 0, so its ordinal equals its code. Requests,
         // which never carry 'code', therefore resolve to OK below.
         int code = ApiStatus.OK.ordinal();
         // parse Request specific fields
         if (ApiRequestDeserializer.REQUEST.equals(msgType) && jsonObject.has(REMOTE_DATA_VERSION))
         {
            // Only requests read remoteDataVersion; a response containing it ignores the member.
            remoteDataVersion = context.deserialize(jsonObject.get(REMOTE_DATA_VERSION), Integer.class);
         }
         // parse Response specific fields
         if (ApiResponseDeserializer.RESPONSE.equals(msgType))
         {
            // On the Gson path every response must carry a code. The Jackson ResponseDeserializer
            // instead defaults to OK when it is missing.
            if (!jsonObject.has(CODE))
            {
               throw new RuntimeException("Failed to decode " + msgType + " ('code' missing)");
            }
            // fromCode throws IndexOutOfBoundsException for a code with no ApiStatus, for example
            // -8.
            code = jsonObject.getAsJsonPrimitive(CODE).getAsInt();
            if (jsonObject.has(USER))
            {
               user = context.deserialize(jsonObject.get(USER), ApiAccountSummary.class);
            }
         }
         // get dataClass according to status code
         ApiStatus status = ApiStatus.fromCode(code);
         Class<?> dataClass = null;
         // For example, code -3 selects ApiNotFoundException. REMOTE_COMMS_EXCEPTION (-1000) and
         // LOCAL_EXCEPTION (-1001) have no exception class, so a 'data' member with those codes
         // hits the missing-dataClass error below.
         if (!ApiStatus.OK.equals(status))
         {
            // Response with error status
            dataClass = status.getExClass();
         }
         else
         {
            // retrieve dataClass from the thread local set by the decoder
            dataClass = ApiEncoder.getExpectedClassThreadLocal();
         }

         // parse data
         Object data = null;
         // A missing 'data' member is accepted even when a class is expected, and data stays null.
         if (jsonObject.has(DATA))
         {
            JsonElement dataElement = jsonObject.get(DATA);
            // a data class is required to decode the data
            if (dataClass == null)
            {
               // Reached when data is present but the command has no class in that direction, such
               // as a getAccountDetail request or an updateAccountDetail response, or when the
               // command name is not in the map.
               throw new RuntimeException("Failed to decode " + msgType + ", missing 'dataClass' ");
            }
            data = context.deserialize(dataElement, dataClass);
         }
         return createMessage(messageId, user, remoteDataVersion, data);
      }
   }

   /* Specific serializer for ApiResponse */
   public static class ApiResponseSerializer implements JsonSerializer<Response>
   {
      private static final String CODE = "code";

      private static final String MESSAGE = "message";

      private static final String MESSAGE_ID = "messageId";

      private static final String USER = "user";

      private static final String DATA = "data";

      /**
       * Emits messageId only when set. Code, message and user are always added, but Gson's default
       * writer drops null values, so a null message or user does not appear in the output.
       */
      @Override
      public JsonElement serialize(Response response, Type type, JsonSerializationContext context)
      {
         JsonObject jsonObject = new JsonObject();
         // serialize the common fields
         if (response.getMessageId() != null)
         {
            jsonObject.addProperty(MESSAGE_ID, response.getMessageId());
         }
         // The status code goes out as a plain int; decoders map it back through
         // ApiStatus.fromCode.
         jsonObject.add(CODE, context.serialize(response.getStatusCode(), int.class));
         jsonObject.add(MESSAGE, context.serialize(response.getMessage(), String.class));
         jsonObject.add(USER, context.serialize(response.getUser(), ApiAccountSummary.class));
         // serialize data element
         Object data = response.getData();
         if (data != null)
         {
            // The payload is serialized against its runtime class, so the fields of the concrete
            // data or exception type are written.
            Class<?> cls = data.getClass();
            if (cls != null)
            {
               jsonObject.add(DATA, context.serialize(data, cls));
            }
         }

         return jsonObject;
      }
      
      

   }

   /* Specific serializer for ApiRequest */
   public static class ApiRequestSerializer implements JsonSerializer<Request>
   {

      private static final String MESSAGE_ID = "messageId";

      private static final String DATA = "data";

      private static final String REMOTE_DATA_VERSION = "remoteDataVersion";

      /**
       * Mirrors ApiRequestDeserializer: no code, message or user, only the id, the optional remote
       * data version and the payload.
       */
      @Override
      public JsonElement serialize(Request request, Type type, JsonSerializationContext context)
      {
         JsonObject jsonObject = new JsonObject();
         if (request.getMessageId() != null)
         {
            jsonObject.addProperty(MESSAGE_ID, request.getMessageId());
         }
         // Left out entirely when null, so the decoder's has() check then leaves it null.
         if (request.getRemoteDataVersion() != null)
         {
            // serialize Request specific fields
            jsonObject.addProperty(REMOTE_DATA_VERSION, request.getRemoteDataVersion());
         }
         Object data = request.getData();
         if (data != null)
         {
            Class<?> cls = data.getClass();
            if (cls != null)
            {
               // serialize data, if available
               jsonObject.add(DATA, context.serialize(data, cls));
            }
         }
         return jsonObject;
      }

   }

   /**
    * Custom exclusion strategy to allow the exclusion of throwable fields in order to reduce the
    * size of the exception data, returned by the server.
    *
    */
   private static class ApiExclusionStrategy implements ExclusionStrategy
   {
      /**
       * Identifies one field by the class that declares it and its name; toString gives
       * "Owner.name".
       */
      private static class Field
      {
         public Class<?> fieldOwner;

         public String fieldName;

         public Field(Class<?> fieldOwner, String fieldName)
         {
            this.fieldOwner = fieldOwner;
            this.fieldName = fieldName;
         }

         @Override
         public String toString()
         {
            return fieldOwner.getSimpleName() + "." + fieldName;
         }
      }

      /**
       * Checked linearly for every field Gson visits; the list holds three entries.
       */
      private final List<Field> toSkip = new ArrayList<>();

      /**
       * Declares checked exceptions, which is why the ApiEncoder constructor wraps its Gson and
       * Jackson setup in a try/catch for them.
       */
      public ApiExclusionStrategy() throws SecurityException, NoSuchFieldException, ClassNotFoundException
      {
         // These Throwable fields are dropped, so an exception sent as response data carries only
         // the fields of its own subclasses.
         toSkip.add(new Field(Throwable.class, "cause"));
         toSkip.add(new Field(Throwable.class, "stackTrace"));
         toSkip.add(new Field(Throwable.class, "detailMessage"));
      }

      @Override
      public boolean shouldSkipClass(Class<?> clazz)
      {
         return false;
      }

      @Override
      public boolean shouldSkipField(FieldAttributes fieldAttributes)
      {
         for (Field field : toSkip)
         {
            // The match requires the exact declaring class, so only fields declared on Throwable
            // itself are skipped; a subclass field with the same name is still written.
            if (field.fieldOwner.equals(fieldAttributes.getDeclaringClass()) && field.fieldName.equals(fieldAttributes.getName()))
            {
               return true;
            }
         }
         return false;
      }
   }

   /**
    * Gson instance with the message adapters and the exclusion strategy; used for GSON_JSON and
    * any unlisted encoding.
    */
   private Gson encoder;

   /**
    * Jackson mapper used for JACKSON_JSON; only the Request and Response deserializers are
    * customized, and serialization uses its field-based defaults.
    */
   private ObjectMapper jacksonMapper;

   // Expected data class of the current thread, set while decoding
   private final static ThreadLocal<Class<? extends ApiData>> EXPECTED_CLASS_THREADLOCAL = new ThreadLocal<Class<? extends ApiData>>();

   /**
    * Guards initCommandMap so the shared map is built on the first construction only.
    */
   private static boolean staticInitDone = false;

   /**
    * Each instance builds its own Gson and Jackson mappers, and the first instance also fills the
    * static command map that the static lookups depend on.
    */
   public ApiEncoder()
   {
      try
      {
         // Serializer and deserializer for each message type are registered as separate adapters
         // for the same class.
         encoder = new GsonBuilder()
               // skip static and transient fields, and the Throwable fields listed in ApiExclusionStrategy
               .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT).setExclusionStrategies(new ApiExclusionStrategy())
               // register type adaptars for ApiRequest/Response
               .registerTypeAdapter(Request.class, new ApiRequestSerializer())
               .registerTypeAdapter(Response.class, new ApiResponseSerializer())
               .registerTypeAdapter(Request.class, new ApiRequestDeserializer())
               .registerTypeAdapter(Response.class, new ApiResponseDeserializer())
               // build encoder
               .create();

         jacksonMapper = new ObjectMapper();
         // Unknown JSON members are ignored, null fields are omitted, and only fields of any
         // visibility are detected, with getters and setters ignored, so Jackson reads and writes
         // the same field-based shape as Gson.
         jacksonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
         jacksonMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
         jacksonMapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
         jacksonMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
         // register custom deserializers for Request/Response
         SimpleModule module = new SimpleModule("apiDataModule")
               .addDeserializer(Request.class, new RequestDeserializer())
               .addDeserializer(Response.class, new ResponseDeserializer());
         jacksonMapper.registerModule(module);
      }
      catch (SecurityException | NoSuchFieldException | ClassNotFoundException e)
      {
      }
      // Runs after the mapper setup, even when that setup threw one of the caught exceptions.
      staticInit();
   }

   /**
    * Uses the flag so repeated constructor calls do not rebuild the map.
    */
   private static void staticInit()
   {
      if (!staticInitDone)
      {
         initCommandMap();
         staticInitDone = true;
      }
   }

   /**
    * Either class may be null when the command carries no payload in that direction; the
    * deserializers then reject a 'data' member.
    */
   private static class DataClass
   {
      public Class<? extends ApiData> requestClass;

      public Class<? extends ApiData> responseClass;

      public DataClass(Class<? extends ApiData> requestClass, Class<? extends ApiData> responseClass)
      {
         this.requestClass = requestClass;
         this.responseClass = responseClass;
      }
   }

   /**
    * Holds one entry per ApiCommands constant, thirteen in all; a name missing here makes
    * isValidCommand false and the expected classes null.
    */
   private static void initCommandMap()
   {
      commands = new HashMap<String, DataClass>();
      commands.put(ApiCommands.VERSION, new DataClass(ApiVersionRequest.class, ApiVersionResponse.class));
      commands.put(ApiCommands.AUTHENTICATE, new DataClass(ApiAuthenticateRequest.class, ApiAuthenticateResponse.class));
      commands.put(ApiCommands.GET_ACCOUNT_DETAIL, new DataClass(null, ApiGetAccountDetailResponse.class)); // no request dataClass
      commands.put(ApiCommands.UPDATE_ACCOUNT_DETAIL, new DataClass(ApiUpdateAccountDetailRequest.class, null)); // no response dataClass
      commands.put(ApiCommands.GET_PRODUCT_SUPPLIER, new DataClass(ApiGetProductSupplierRequest.class, ApiGetProductSupplierResponse.class));
      commands.put(ApiCommands.GET_PRODUCT, new DataClass(ApiGetProductRequest.class, ApiGetProductResponse.class));
      commands.put(ApiCommands.GET_COMPARISON, new DataClass(ApiGetComparisonRequest.class, ApiGetComparisonResponse.class));
      commands.put(ApiCommands.RUN_COMPARISON, new DataClass(ApiRunComparisonRequest.class, ApiRunComparisonResponse.class));
      commands.put(ApiCommands.GET_COMPARISON_RESULT, new DataClass(ApiGetComparisonResultRequest.class, ApiGetComparisonResultResponse.class));
      commands.put(ApiCommands.GET_MOBILE_COMPARISON_RESULT, new DataClass(ApiGetMobileComparisonResultRequest.class, ApiGetMobileComparisonResultResponse.class));
      commands.put(ApiCommands.GET_NEWS, new DataClass(ApiGetNewsFeedRequest.class, ApiGetNewsFeedResponse.class));
      commands.put(ApiCommands.ISSUE_VOUCHER, new DataClass(ApiIssueVoucherRequest.class, ApiIssueVoucherResponse.class));
      commands.put(ApiCommands.GET_REMOTE_CLIENT_CONFIGURATION, new DataClass(ApiGetRemoteClientConfigurationRequest.class, ApiGetRemoteClientConfigurationResponse.class));
   }

   /**
    * Decode a request
    */
   public Request decodeRequest(Encoding encoding, String command, String json) throws Exception
   {
      // The deserializers are registered once per mapper and cannot be given a per-call class, so
      // the command's request class is passed through the thread-local before parsing.
      Request request = null;
      try
      {
         // save request dataClass in threadlocal
         setExpectedClassThreadLocal(getExpectedRequest(command));

         switch (encoding)
         {
            case JACKSON_JSON:
               request = jacksonMapper.readValue(json, Request.class);
               break;
            case GSON_JSON:
            default:
               request = encoder.fromJson(json, Request.class);
               break;
         }
      }
      finally
      {
         // Cleared in finally so the class set for this call does not reach a later decode on the
         // same thread, even when parsing throws.
         releaseExpectedClassThreadLocal();
      }

      return request;
   }

   /**
    * Decode a response
    */
   public Response decodeResponse(Encoding encoding, String command, String json) throws IOException
   {
      // Works like decodeRequest but stores the response data class; Jackson's IOException
      // propagates to the caller.
      Response response = null;
      try
      {
         // save response dataClass in threadlocal
         setExpectedClassThreadLocal(getExpectedResponse(command));

         switch (encoding)
         {
            case JACKSON_JSON:
               response = jacksonMapper.readValue(json, Response.class);
               break;
            case GSON_JSON:
            default:
               response = encoder.fromJson(json, Response.class);
         }
      }
      finally
      {
         // release response dataClass in threadlocal
         releaseExpectedClassThreadLocal();
      }

      return response;
   }

   /**
    * Encode a request
    */
   public String encodeRequest(Encoding encoding, Request request)
   {
      // Parse and processing failures are not thrown; the caller receives an internal-error JSON
      // string instead.
      String json = null;
      // encode request
      try
      {
         switch (encoding)
         {
            case JACKSON_JSON:
               json = jacksonMapper.writeValueAsString(request);
               break;
            case GSON_JSON:
            default:
               json = encoder.toJson(request);
               break;
         }
      }
      catch (JsonParseException | JsonProcessingException jsonPExc)
      {
         // The fallback has the response shape with code -1 even though a request was being
         // encoded.
         json = getManuallyEncodedInternalError(encoding, "Failed to encode request");
      }
      return json;
   }

   /**
    * Encode a response
    */
   public String encodeResponse(Encoding encoding, Response response)
   {
      // Same fallback as encodeRequest, so the caller always gets a string for the two JSON
      // encodings.
      String json = null;

      try
      {
         switch (encoding)
         {
            case JACKSON_JSON:
               json = jacksonMapper.writeValueAsString(response);
               break;
            case GSON_JSON:
            default:
               json = encoder.toJson(response);
               break;
         }
      }
      catch (JsonParseException | JsonProcessingException jsonPExc)
      {
         json = getManuallyEncodedInternalError(encoding, "Failed to encode response");
      }

      return json;
   }

   /**
    * Depends on the static map, which is filled only once an ApiEncoder has been constructed.
    */
   public boolean isValidCommand(final String command)
   {
      return commands.containsKey(command);
   }

   /**
    * Returns null for an unknown command and for commands with no response payload, such as
    * updateAccountDetail; it needs an earlier construction to have filled the map.
    */
   public static Class<? extends ApiData> getExpectedResponse(final String command)
   {
      DataClass dataClass = commands.get(command);
      return dataClass != null ? dataClass.responseClass : null;
   }

   private static Class<? extends ApiData> getExpectedRequest(final String command)
   {
      DataClass dataClass = commands.get(command);
      return dataClass != null ? dataClass.requestClass : null;
   }

   /**
    * Return a hard coded Internal Error message
    * 
    * @param error
    *           error message
    * @return a string representation for the Hard coded error message
    *         {"code":-1,"message":"Internal error","data":{"detailMessage":"<error>"}}
    */

   private String getManuallyEncodedInternalError(Encoding encoding, String error)
   {
      // Code -1 is ApiStatus.INTERNAL_EXCEPTION, so decoders turn this into an
      // ApiInternalException. The error text is concatenated without escaping, so callers must
      // pass text containing no quotes or backslashes.
      StringBuilder builder = new StringBuilder();
      switch (encoding)
      {
         case JACKSON_JSON:
         case GSON_JSON:
            builder.append("{\"code\":-1,\"message\":\"Internal error\",\"data\":{\"detailMessage\":\"" + error + "\"}}");
            break;
         default:
            throw new UnsupportedOperationException("Encoding not implemented");
      }
      return builder.toString();
   }

   /**
    * Return the response content type, only json is supported
    * 
    * @return content type
    */

   public String getResponseFormat(Encoding encoding)
   {
      // Both JSON encodings report application/json.
      String type = "";
      switch (encoding)
      {
         case JACKSON_JSON:
            type = MIME_APPLICATION_JSON;
            break;
         case GSON_JSON:
            type = MIME_APPLICATION_JSON;
            break;
         default:
            throw new UnsupportedOperationException("Encoding not implemented");
      }
      return type;
   }

   /**
    * Get a new parser on the first line of the reset input of the given parser
    * 
    * @param parser
    *           current parser
    * @return a new parser (Jackson only)
    * @throws IOException
    */
   private static JsonParser getResetParser(JsonParser parser) throws IOException
   {
      // The parser's codec must be set, and its input source must be a StringReader, or the cast
      // throws ClassCastException. reset() rewinds the reader to its mark, or to the start when
      // none was set, and the new parser covers only the first line: for input
      // "{\"a\":1}\n{\"b\":2}" it parses "{\"a\":1}".
      JsonFactory jsonFactory = parser.getCodec().getFactory();

      StringReader reader = (StringReader) parser.getInputSource();
      reader.reset();
      BufferedReader bufferedReader = new BufferedReader(reader);
      return jsonFactory.createParser(bufferedReader.readLine());
   }

   /**
    * Returns its argument so a call can be used inline.
    */
   private static Class<? extends ApiData> setExpectedClassThreadLocal(final Class<? extends ApiData> varClass)
   {
      EXPECTED_CLASS_THREADLOCAL.set(varClass);
      return varClass;
   }

   private static Class<? extends ApiData> getExpectedClassThreadLocal()
   {
      return EXPECTED_CLASS_THREADLOCAL.get();
   }

   /**
    * Removes the entry only when one is set and returns the class that was stored, or null.
    */
   private static Class<? extends ApiData> releaseExpectedClassThreadLocal()
   {
      Class<? extends ApiData> varClass = EXPECTED_CLASS_THREADLOCAL.get();
      if (varClass != null)
      {
         EXPECTED_CLASS_THREADLOCAL.remove();
      }
      return varClass;
   }

   /**
    * Decodes an ApiData node as the class that decodeRequest or decodeResponse stored for the
    * current thread.
    */
   private static class ApiDataDeserializer extends JsonDeserializer<ApiData>
   {

      @Override
      public ApiData deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException
      {
         return parser.readValueAs(ApiEncoder.getExpectedClassThreadLocal());
      }
   }

   /**
    * Reads the whole object into a tree first, so member order does not matter; members other than
    * messageId, remoteDataVersion and data are ignored.
    */
   private static class RequestDeserializer extends JsonDeserializer<Request>
   {

      @Override
      public Request deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException
      {
         // obtain codec
         ObjectMapper codec = (ObjectMapper) parser.getCodec();
         ObjectNode obj = codec.readTree(parser);

         Iterator<Map.Entry<String, JsonNode>> elementsIterator = obj.fields();

         Integer remoteDataVersion = null;
         String messageId = null;

         // The request class for the command, set by decodeRequest; null for commands without a
         // request payload.
         Class<? extends ApiData> dataClass = ApiEncoder.getExpectedClassThreadLocal();
         ApiData data = null;

         while (elementsIterator.hasNext())
         {
            Map.Entry<String, JsonNode> element = elementsIterator.next();
            String name = element.getKey();
            if ("messageId".equals(name))
            {
               // asText turns a numeric id such as 42 into "42" instead of failing.
               messageId = element.getValue().asText();
            }
            else if ("remoteDataVersion".equals(name))
            {
               // traverse(codec) keeps the mapper's configuration when converting the sub-node.
               remoteDataVersion = element.getValue().traverse(codec).readValueAs(Integer.class);
            }
            else if ("data".equals(name))
            {
               JsonNode valueNode = element.getValue();
               data = valueNode.traverse(codec).readValueAs(dataClass);
            }
         }

         Request request = new Request(messageId, data);
         request.setRemoteDataVersion(remoteDataVersion);
         return request;
      }
   }

   /**
    * Unlike the Gson path, a missing 'code' is not an error here, and 'message' is read and set on
    * the result.
    */
   private static class ResponseDeserializer extends JsonDeserializer<Response>
   {

      @Override
      public Response deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException
      {
         // obtain codec
         ObjectMapper codec = (ObjectMapper) parser.getCodec();
         ObjectNode obj = codec.readTree(parser);

         Iterator<Map.Entry<String, JsonNode>> elementsIterator = obj.fields();

         String messageId = null;
         ApiAccountSummary user = null;
         ApiStatus status = ApiStatus.OK;
         String message = null;

         Class<? extends ApiAbstractException> errClass = null;
         // Starts as the command's class and is replaced when a non-OK code is read. The 'data'
         // node is decoded after all fields are read, so 'code' may come before or after it.
         Class<?> dataClass = ApiEncoder.getExpectedClassThreadLocal();
         Object data = null;
         JsonNode dataNode = null;

         while (elementsIterator.hasNext())
         {
            Map.Entry<String, JsonNode> element = elementsIterator.next();
            String name = element.getKey();

            if ("messageId".equals(name))
            {
               messageId = element.getValue().asText();
            }
            else if ("code".equals(name))
            {
               // fromCode throws IndexOutOfBoundsException for an unknown code; for example, -4
               // yields VALIDATION_EXCEPTION.
               status = ApiStatus.fromCode(element.getValue().asInt());
               if (!ApiStatus.OK.equals(status))
               {
                  // For example, code -4 makes the data decode as ApiValidationException instead
                  // of the command's response class.
                  errClass = status.getExClass();
                  dataClass = errClass;
               }
            }
            else if ("message".equals(name))
            {
               message = element.getValue().asText();
            }
            else if ("user".equals(name))
            {
               JsonNode valueNode = element.getValue();
               user = valueNode.traverse(codec).readValueAs(ApiAccountSummary.class);
            }
            else if ("data".equals(name))
            {
               dataNode = element.getValue();
            }
         }
         if (dataNode != null)
         {
            data = dataNode.traverse(codec).readValueAs(dataClass);
         }

         Response response;
         // Selects the Response constructor by status; with a non-OK code the data was decoded as
         // an exception class, which makes the cast valid.
         if (status == ApiStatus.OK)
         {
            response = new Response(messageId, user, data);
         }
         else
         {
            response = new Response(messageId, user, (ApiAbstractException) data);
         }
         // The message is set after construction, overriding any value the constructor chose.
         response.setMessage(message);

         return response;
      }
   }

   /**
    * Returned by getResponseFormat for both JSON encodings.
    */
   public static final String MIME_APPLICATION_JSON = "application/json";

   public static final String MIME_APPLICATION_XML = "application/xml";

   public static final String MIME_TEXT_XML = "text/xml";

   public static final String MIME_TEXT_JAVASCRIPT = "text/javascript";

   public static final String MIME_TEXT = "text/plain";

   public static final String XML_REQUEST_WRAP_TAG = "request";

   public static final String XML_RESPONSE_WRAP_TAG = "response";

}
