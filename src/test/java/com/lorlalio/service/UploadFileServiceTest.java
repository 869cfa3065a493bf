/*
 * Drives the upload service end to end. Files go up through uploadFile, template rows are written
 * by uploadTemplate and removed by deleteTemplate, and the attachment API is called directly to
 * see what the attachment service holds afterwards. Rows land in an in-memory H2 database. The
 * error test swaps the private templateFileServerUrl field by reflection and puts it back in a
 * finally block, so later tests on the same context bean see the original address.
 */
package com.lorlalio.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlalio.entity.TemplateEntity;
import com.lorlalio.entity.UpLoad;
import com.lorlalio.foundation.file.api.IAttachmentApi;
import com.lorlalio.foundation.file.vo.AttachmentVO;
import com.lorlalio.framework.core.response.CommonResponse;

import feign.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Jobs of IUploadFileService, against the stand-ins of stubs/ (started by stubs/run.sh).
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:test")
class UploadFileServiceTest {

    @Autowired
    private IUploadFileService uploadFileService;

    @Autowired
    private ITemplateService templateService;

    @Autowired
    private IAttachmentApi attachmentApi;

    /**
     * Builds a request with bill type contract and source type template. The content is
     * base64-encoded from its UTF-8 bytes, so it decodes back to the given string.
     */
    private static UpLoad upLoad(String sourceId, String fileName, String content) {
        UpLoad upLoad = new UpLoad();
        upLoad.setBillType("contract");
        upLoad.setSourceId(sourceId);
        upLoad.setSourceType("template");
        upLoad.setFileName(fileName);
        upLoad.setBase64String(Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8)));
        return upLoad;
    }

    /**
     * Uploads one file and returns the id the attachment service gave it. It fails with the
     * response message if the call is unsuccessful or returns anything other than exactly one
     * attachment.
     */
    private Long upload(String sourceId, String fileName, String content) {
        CommonResponse<List<AttachmentVO>> response = uploadFileService.uploadFile(upLoad(sourceId, fileName, content));
        assertTrue(response.isSuccess(), response.getMessage());
        assertEquals(1, response.getData().size());
        return response.getData().get(0).getId();
    }

    @Test
    void uploadFileReplacesTheBillsAttachmentsAndNamesThem() throws IOException {
        Long first = upload("1001", "first.txt", "first");
        Long second = upload("1001", "second.txt", "second");

        // The second upload under source id 1001 is expected to replace the first, so the first id
        // now answers 404.
        assertEquals(404, attachmentApi.downloadFileById(first).status());
        try (Response response = attachmentApi.downloadFileById(second)) {
            assertEquals("second", new String(response.body().asInputStream().readAllBytes(), StandardCharsets.UTF_8));
            // text/plain follows from the .txt extension. Content-Disposition must contain
            // second.txt, so uploadFile has to carry the file name through to the attachment
            // service.
            assertEquals("text/plain", response.headers().get("Content-Type").iterator().next());
            assertTrue(response.headers().get("Content-Disposition").iterator().next().contains("second.txt"));
        }
        // A source id that is not a number is still expected to upload.
        assertNotNull(upload("not-a-number", "other.txt", "other"));
    }

    @Test
    void uploadTemplateSavesTheRowAndDeleteTemplateRemovesIt() throws IOException {
        UpLoad upLoad = upLoad("2001", "contract.docx", "template body");
        // The template needs an attachment first. The file is uploaded under the same source id,
        // and the returned id becomes the request's fileId.
        upLoad.setFileId(String.valueOf(upload("2001", "contract.docx", "template body")));
        upLoad.setTemplateName("Sales contract");
        upLoad.setCategoryName("Sales");
        upLoad.setFileType("docx");
        // The org id arrives as the string 7 but is expected on the row as the Long 7, so
        // uploadTemplate has to convert it.
        upLoad.setBelongOrgName(Map.of("id", "7", "code", "ORG7", "name", "Org seven"));

        uploadFileService.uploadTemplate(upLoad);
        // The row is looked up by file id, the only key the test set that the saved row also
        // carries.
        TemplateEntity saved = templateService.lambdaQuery()
                .eq(TemplateEntity::getFileId, Long.valueOf(upLoad.getFileId())).one();
        assertEquals("Sales contract", saved.getTemplateName());
        assertEquals("Sales", saved.getCategoryName());
        assertEquals("contract.docx", saved.getFileName());
        assertEquals("docx", saved.getFileType());
        // Enable status and sequence are not part of the request; a new template is expected to
        // start at 1 for both.
        assertEquals(1, saved.getEnableStatus());
        assertEquals(1, saved.getSequence());
        assertEquals(7L, saved.getBelongOrgId());
        assertEquals("ORG7", saved.getBelongOrgCode());
        assertEquals("Org seven", saved.getBelongOrgName());

        uploadFileService.deleteTemplate(upLoad);
        assertNull(templateService.getById(saved.getId()));
    }

    @Test
    void errorPathsThrowAndKeepTheRow() {
        UpLoad blankName = upLoad("3001", " ", "x");
        blankName.setFileId("1");
        // A file name of a single space is expected to be refused with IOException.
        assertThrows(IOException.class, () -> uploadFileService.uploadTemplate(blankName));
        // An attachment id with no file behind it is also expected to fail with IOException.
        assertThrows(IOException.class, () -> uploadFileService.uploadFileFromAttachment("999999", "missing.txt"));

        UpLoad unreachable = upLoad("3002", "unreachable.docx", "x");
        unreachable.setFileId(String.valueOf(upload("3002", "unreachable.docx", "x")));
        Object url = ReflectionTestUtils.getField(uploadFileService, "templateFileServerUrl");
        // Port 1 refuses the connection. The test expects that failure as an IOException and
        // expects no row with this file id, which the count below checks.
        ReflectionTestUtils.setField(uploadFileService, "templateFileServerUrl", "http://localhost:1");
        try {
            assertThrows(IOException.class, () -> uploadFileService.uploadTemplate(unreachable));
        } finally {
            // Restored in finally so that a failed assertion cannot leave the bad address on the
            // shared bean for later tests.
            ReflectionTestUtils.setField(uploadFileService, "templateFileServerUrl", url);
        }
        assertEquals(0, templateService.lambdaQuery()
                .eq(TemplateEntity::getFileId, Long.valueOf(unreachable.getFileId())).count());

        // This row's file was never uploaded, so deleteTemplate is expected to throw and still
        // keep the row.
        TemplateEntity kept = new TemplateEntity();
        kept.setFileId(888888L);
        kept.setFileName("never-uploaded.docx");
        templateService.save(kept);
        UpLoad refused = upLoad("3001", "never-uploaded.docx", "x");
        refused.setFileId("888888");
        assertThrows(IOException.class, () -> uploadFileService.deleteTemplate(refused));
        assertNotNull(templateService.getById(kept.getId()));
    }
}
