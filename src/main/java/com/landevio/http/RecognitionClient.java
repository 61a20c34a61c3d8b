/*
 * Sends image recognition requests as multipart form posts and supplies lookup tables for reading
 * the returned fields. A caller fills a RecognitionRequest, and recognize turns its params into
 * form text through getTextContent and generateTextContent, and its image paths into file parts
 * through buildFileParts. It hands both to the HTTP client in one map, then wraps the reply in a
 * RecognitionResult. When the reply is missing or empty, recognize substitutes a local
 * network-error body in XML or JSON. Static maps, built once when the class loads, give
 * descriptions and display orderings for response field names.
 */
package com.landevio.http;

import com.landevio.sdk.mpbasecore.http.FilePart;
import com.landevio.sdk.mpbasecore.http.DefaultHttpClient;
import com.landevio.sdk.mpbasecore.http.HttpClient;
import com.landevio.sdk.mpbasecore.http.MultipartConfig;
import com.landevio.sdk.mpbasecore.http.SilentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RecognitionClient类，包含对于图象识别请求的调用，用于发送网络请求
 */
public class RecognitionClient
{
    /**
     * Built in the constructor from config; each recognize call opens it on url, sends, and
     * disconnects it before looking at the reply.
     */
    private HttpClient httpClient;
    /**
     * Holds the settings from createConfig; generateTextContent reads its boundary to delimit the
     * hand-built text parts.
     */
    private MultipartConfig config;
    private String url;

    /**
     * Maps a response field name to its Chinese description; it is filled once in the static block
     * and read through getDescription, and a later put for the same key replaces the earlier text.
     */
    private static HashMap<String, String> fieldDescriptions = new HashMap<>();

    /**
     * Each ordered map below pairs a Chinese display label with the response field name or names
     * behind it; LinkedHashMap keeps insertion order, so iterating yields the labels in the order
     * they were put.
     */
    public static LinkedHashMap<String, String> invoiceFieldNames;
    public static LinkedHashMap<String, String> businessLicenseFieldNames;
    public static LinkedHashMap<String, String> companyRegistrationFieldNames;
    public static LinkedHashMap<String, String> enterpriseFieldNames;
    public static LinkedHashMap<String, String> countryCodes;

    static
    {
        //公共
        fieldDescriptions.put("mpRecognition","根节点");
        fieldDescriptions.put("resCd","返回码");
        fieldDescriptions.put("resMsg","返回消息");
        fieldDescriptions.put("ocrCnt","识别要素个数");
        // Container nodes get an empty description, so getDescription returns an empty string for
        // them but null for any key never put.
        fieldDescriptions.put("ocrInfoList","");
        fieldDescriptions.put("ocrInfo","");

        fieldDescriptions.put("serviceType","服务类型");
        fieldDescriptions.put("ocrResult","识别结果集");

        fieldDescriptions.put("Result","识别结果");
        fieldDescriptions.put("RecMethod","识别方式");

        fieldDescriptions.put("ucMsg","识别结果（是否通过）");
        fieldDescriptions.put("ucScore","相似度");
        fieldDescriptions.put("ucExplain","给出识别结果的说明");

        //通用身份证字段
        fieldDescriptions.put("ucName","姓名");
        fieldDescriptions.put("ucSex","性别");
        fieldDescriptions.put("ucNat","民族");
        fieldDescriptions.put("ucBirth","出生日期");
        fieldDescriptions.put("ucAddress","地址");
        fieldDescriptions.put("ucNumber","身份证号");
        fieldDescriptions.put("ucValidDate","有效期限");
        fieldDescriptions.put("ucIssueUint","签发机关");
        fieldDescriptions.put("isValid","是否过期");

        //通用银行卡字段
        fieldDescriptions.put("ucCardNum","银行卡卡号");
        fieldDescriptions.put("ucBankName","银行名称");

        fieldDescriptions.put("result","验证结果");
        fieldDescriptions.put("code","代码");

        fieldDescriptions.put("validity","有效期");

        fieldDescriptions.put("registrationNumber","注册号");
        fieldDescriptions.put("businessLicenseName","名称");

        //工商
        fieldDescriptions.put("legalRepresentative","法定代表人");
        fieldDescriptions.put("legalRepresentativeName","法定代表人姓名");
        fieldDescriptions.put("registeredCapital","注册资本");
        fieldDescriptions.put("dateOfEstablishment","成立日期");
        fieldDescriptions.put("businessLicenseType","类型");
        fieldDescriptions.put("busnissTerm","营业期限");

        fieldDescriptions.put("serialNumber","编号");
        fieldDescriptions.put("typeSize","字号");
        fieldDescriptions.put("typeSizeName","字号名称");
        fieldDescriptions.put("PermitNumber","核准号");
        fieldDescriptions.put("proprietorName","经营者姓名");
        fieldDescriptions.put("ScopeOfOperators","经营者范围");
        fieldDescriptions.put("domicile","住所");
        fieldDescriptions.put("address","地址");

        //公司注册信息
        fieldDescriptions.put("companyType","公司类型");
        fieldDescriptions.put("paiclupCapital","实收资本");

        fieldDescriptions.put("templateType","版面类型");
        fieldDescriptions.put("socialCreditCode","统一社会信用代码");
        fieldDescriptions.put("personInCharge","责任人");
        fieldDescriptions.put("investor","投资人");
        fieldDescriptions.put("principal","负责人");
        fieldDescriptions.put("scope","经营范围");
        fieldDescriptions.put("taxNumber","税务登记证号");
        fieldDescriptions.put("OrganizationCodeCertificate","组织机构代码证号");

        //发票
        fieldDescriptions.put("UnitPrice","单价");
        fieldDescriptions.put("Unit","单位");
        fieldDescriptions.put("TaxRate","税率");
        fieldDescriptions.put("TaxAmount","税额");
        fieldDescriptions.put("SpecificationsModels","规格型号");
        fieldDescriptions.put("Quantity","数量");
        fieldDescriptions.put("Price","金额");
        fieldDescriptions.put("GoodsOrTaxableName","货物或应税劳务、服务名称");
        fieldDescriptions.put("detail","");
        fieldDescriptions.put("CheckCode","校验码");
        fieldDescriptions.put("TotalPriceTaxUpper","价税合计（大写）");
        fieldDescriptions.put("InvoiceTitle","发票标题");
        fieldDescriptions.put("InvoiceType","发票种类");
        fieldDescriptions.put("InvoiceArea","发票区域");
        fieldDescriptions.put("BuyerName","购买方名称");
        fieldDescriptions.put("SellerName","销售方名称");
        fieldDescriptions.put("TotalPriceTaxLower","价税合计（小写）");
        fieldDescriptions.put("Password","密码区");
        fieldDescriptions.put("BuyerId","购买方纳税人识别号");
        fieldDescriptions.put("SellerId","销售方纳税人识别号");
        fieldDescriptions.put("TotalPrice","合计金额");
        fieldDescriptions.put("TotalTax","合计税额");
        fieldDescriptions.put("InvoiceDate","日期");
        fieldDescriptions.put("InvoiceCode","发票代码");
        fieldDescriptions.put("InvoiceNumber","NO");

        //文字识别
        fieldDescriptions.put("name","名称");
        fieldDescriptions.put("TextResult","文本内容");
        fieldDescriptions.put("TableResult","表格内容");
        fieldDescriptions.put("x","横坐标");
        fieldDescriptions.put("y","纵坐标");
        fieldDescriptions.put("height","高");
        fieldDescriptions.put("width","宽");

        //质量评判
        fieldDescriptions.put("strResult","文字识别结果");
        fieldDescriptions.put("JudgeResult","质量评判结果");
        fieldDescriptions.put("JudgeErrorMsg","质量评判返回错误消息");
        fieldDescriptions.put("JudgeResultMsg","质量评判不通过的检测标准");

        //身份证
        fieldDescriptions.put("ChineseName","中文名");
        fieldDescriptions.put("EnglishName","英文名");
        fieldDescriptions.put("ChineseNameCode","中文姓名电报号码");
        // ucSex and ucNumber were already put above; these puts replace those entries, so
        // getDescription("ucNumber") returns 公民身份号码 rather than 身份证号.
        fieldDescriptions.put("ucSex","性别");
        fieldDescriptions.put("ucNumber","公民身份号码");

        fieldDescriptions.put("Signal","标志");

        //台湾通行证
        fieldDescriptions.put("FirstAcquirDate","第一次领取时间");
        fieldDescriptions.put("RenewalDate","换发时间");

        //发票排列
        invoiceFieldNames = new LinkedHashMap<String, String>();
        invoiceFieldNames.put("NO","InvoiceNumber");
        invoiceFieldNames.put("开票日期","InvoiceDate");
        invoiceFieldNames.put("购买方纳税人识别号","BuyerId");
        invoiceFieldNames.put("密码区","Password");
        invoiceFieldNames.put("价税合计(大写)","TotalPriceTaxUpper");
        invoiceFieldNames.put("价税合计(小写)","TotalPriceTaxLower");
        invoiceFieldNames.put("代码区域种类","CodeAreaType");
        invoiceFieldNames.put("销售方纳税人识别号","SellerId");
        invoiceFieldNames.put("合计金额","TotalPrice");
        invoiceFieldNames.put("合计税额","TotalTax");
        invoiceFieldNames.put("购买方名称","BuyerName");
        invoiceFieldNames.put("销售方名称","SellerName");
        invoiceFieldNames.put("明细域","DetailRegion");
        invoiceFieldNames.put("校验码","CheckCode");

        //营业执照排列
        businessLicenseFieldNames = new LinkedHashMap<String, String>();
        businessLicenseFieldNames.put("注册号","registrationNumber");
        businessLicenseFieldNames.put("编号","serialNumber");
        businessLicenseFieldNames.put("组织机构代码证号","OrganizationCodeCertificate");
        businessLicenseFieldNames.put("税务登记号","taxRegistryNumber");
        businessLicenseFieldNames.put("统一社会信用代码","socialCreditCode");
        businessLicenseFieldNames.put("名称","businessLicenseName");
        // Where a label holds slash-separated alternatives, the value lists the matching field
        // names comma-separated in the same order, e.g. 类型 pairs with businessLicenseType and 主体类型
        // with mainType.
        businessLicenseFieldNames.put("类型/主体类型","businessLicenseType,mainType");
        businessLicenseFieldNames.put("住所/营业场所/主要经营场所","address,busnissPlace,mainBusnissPlace");
        businessLicenseFieldNames.put("法定代表人/投资人/负责人/执行事务合伙人","legalRepresentativeName,investor,personInCharge,managingPartner");
        businessLicenseFieldNames.put("注册资本","registeredCapital");
        businessLicenseFieldNames.put("成立日期","dateOfEstablishment");
        businessLicenseFieldNames.put("营业期限/合伙期限","busnissTerm,partnerTerm");

        //企业信息排列
        companyRegistrationFieldNames = new LinkedHashMap<String, String>();
        companyRegistrationFieldNames.put("注册号","registrationNumber");
        companyRegistrationFieldNames.put("名称","businessLicenseName");
        companyRegistrationFieldNames.put("法定代表人姓名","legalRepresentativeName");
        companyRegistrationFieldNames.put("注册资本","registeredCapital");
        companyRegistrationFieldNames.put("实收资本","paidUpCapital");

        enterpriseFieldNames = new LinkedHashMap<String, String>();
        enterpriseFieldNames.put("注册号","registrationNumber");
        // Same pairing as above: 字号名称 goes with typeName and 名称 with businessLicenseName.
        enterpriseFieldNames.put("字号名称/名称","typeName,businessLicenseName");
        enterpriseFieldNames.put("经营者姓名","managerName");

        // Maps a region label to its two-letter code.
        countryCodes = new LinkedHashMap<String, String>();
        countryCodes.put("中国大陆","CN");
        countryCodes.put("中国香港","HK");
    }

    /**
     * The settings in use come from createConfig, and the client is created with that same object,
     * which is also the one generateTextContent reads the boundary from.
     */
    public RecognitionClient(String url, MultipartConfig config)
    {
        this.url = url;
        this.config = createConfig();
        this.httpClient = new DefaultHttpClient(this.config);
    }

    /**
     * 通过网络图象识别接口获取HttpClient时候，需要MultipartConfig的构造
     */
    private MultipartConfig createConfig()
    {
        MultipartConfig config = new MultipartConfig();

        config.timeout = 300000;
        config.bufferSize = 1024;
        config.doOutput = true;
        config.retryCount = 0;
        config.contentType = "multipart/form-data";
        config.method = 1;
        // generateTextContent writes this boundary after two dashes before each text part, so the
        // string must not occur inside any parameter value.
        config.boundary = "-----------------------------8d47295fec4ee0a";
        config.userAgent = "Android";

        return config;
    }

    /**
     * 根据字段名获取字段描述
     */
    public static String getDescription(String annCode)
    {
        // Plain map lookup: a name with no entry, including null, gives null.
        return fieldDescriptions.get(annCode);
    }

    /**
     * 生成识别请求中的text部分的内容
     */
    private String getTextContent(RecognitionRequest recreq)
    {
        // Delegates to generateTextContent, which is protected and so can be replaced in a
        // subclass.
        String text = generateTextContent(recreq);
        return text;
    }

    /**
     * 发送识别请求
     */
    public RecognitionResult recognize(RecognitionRequest recreq)
    {
        // Stays null only when the request is null; every other path returns a result with
        // responseBody set.
        RecognitionResult res = null;
        if (recreq == null)
        {
            System.out.println("doImageRec->param is null");
        }
        else
        {
            httpClient.setupConnection(url, null);
            // The HTTP client receives the form text under content_data and the list of file parts
            // under file_list; content_data is null when params is empty.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("content_data", getTextContent(recreq));
            map.put("file_list", buildFileParts(recreq));
            SilentResult silentResult = httpClient.sendRequest(map);
            httpClient.disconnect();
            res = new RecognitionResult();
            if (silentResult != null)
            {
                // A result whose text is null or empty is handled like no result at all: the
                // caller gets the substituted error body.
                if(silentResult.getText() == null || silentResult.getText().equals(""))
                {
                    // responseType "1" selects the XML form of the error body, and any other value
                    // or none gives JSON; both carry resCd -00001 and the message 网络连接异常. params
                    // must be non-null here, as buildFileParts has already read from it.
                    if(recreq.params.get("responseType")!=null && recreq.params.get("responseType").equals("1"))
                        res.responseBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mpRecognition><resCd>-00001</resCd><resMsg>网络连接异常</resMsg></mpRecognition>";
                    else
                        res.responseBody = "{\"mpRecognition\":{\"resCd\":\"-00001\",\"resMsg\":\"网络连接异常\"}}";
                }
                else
                    res.responseBody = silentResult.getText();
            }
            else
            {
                // Same XML-or-JSON choice as above, used when sendRequest returned null.
                if(recreq.params.get("responseType")!=null && recreq.params.get("responseType").equals("1"))
                    res.responseBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mpRecognition><resCd>-00001</resCd><resMsg>网络连接异常</resMsg></mpRecognition>";
                else
                    res.responseBody = "{\"mpRecognition\":{\"resCd\":\"-00001\",\"resMsg\":\"网络连接异常\"}}";
            }
        }
        return res;
    }

    /**
     * generate text content
     */
    protected String generateTextContent(RecognitionRequest recreq)
    {
        // Stays null when params is null or empty, and that null is what recognize passes on as
        // content_data.
        String content = null;
        if(recreq.params != null && recreq.params.size() != 0)
        {
            StringBuilder buffer = new StringBuilder();
            // params is a HashMap, so the order of the form parts follows its iteration order, not
            // the order the entries were put.
            for(Map.Entry<String, String> param : recreq.params.entrySet())
            {
                String key = param.getKey();
                String value = param.getValue();
                // An entry whose value is empty produces no part at all.
                if(!"".equals(value))
                {
                    // Each part is CRLF, two dashes and the boundary, CRLF, its header, a blank
                    // line, then the value with no trailing CRLF, which the next part's leading
                    // CRLF supplies. E.g. {serviceType=11} yields
                    // \r\n--<boundary>\r\nContent-Disposition: form-data;
                    // name="serviceType"\r\n\r\n11. No closing boundary is written here.
                    buffer.append("\r\n").append("--").append(config.boundary).append("\r\n");
                    buffer.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                    buffer.append(value);
                }
            }
            content = buffer.toString();
        }
        else
            System.out.println("generateTextContent->text map is empty");
        return content;
    }

    /**
     * build file parts
     */
    protected ArrayList<FilePart> buildFileParts(RecognitionRequest recreq)
    {
        FilePart tempSource = null;
        // Returns an empty list when the request has no image paths at all.
        ArrayList<FilePart> fileParts = new ArrayList<FilePart>();
        if(recreq.imagePath != null && !recreq.imagePath.equals(""))
        {
            // The single main image goes under the field name imgFile.
            tempSource = new FilePart(recreq.imagePath, "imgFile");
            fileParts.add(tempSource);
        }
        // The extra image is added only when the main image was, and goes under imgFile_1.
        if(tempSource!=null&& recreq.extraImagePath != null && !recreq.extraImagePath.equals(""))
            fileParts.add(new FilePart(recreq.extraImagePath, "imgFile_1"));
        // params is read without a null check, so it must be set before this is called.
        String serviceType = recreq.params.get("serviceType");
        String imgFilesName = "imgFile";
        // serviceType 11 or 13 sends the list images under imgFiles instead of imgFile; e.g.
        // serviceType 13 with imagePaths [a, b] adds two parts, both named imgFiles.
        if(serviceType!=null && (serviceType.equals("11") || serviceType.equals("13")))
            imgFilesName = "imgFiles";
        // extraImagePaths is read only inside this block, so it is ignored when imagePaths is
        // null, while an empty imagePaths still lets it through; list parts come after the
        // single-path parts.
        if(recreq.imagePaths != null)
        {
            if(recreq.imagePaths.size() != 0)
            {
                for(String temppath : recreq.imagePaths)
                    fileParts.add(new FilePart(temppath, imgFilesName));
            }
            if(recreq.extraImagePaths != null && recreq.extraImagePaths.size() != 0)
            {
                for(String temppath : recreq.extraImagePaths)
                    fileParts.add(new FilePart(temppath, "imgFile_1"));
            }
        }
        return fileParts;
    }

}
