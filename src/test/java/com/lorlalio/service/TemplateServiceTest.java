/*
 * Runs against an in-memory H2 database and checks the template service, the category service and
 * the category mapper. For templates it checks that they are saved and found, that lookups come
 * back in CommonResponse form, and that a template can be copied into a new row. For categories it
 * checks that a two-level tree is kept and that each category's path is reported. Each test first
 * saves its own rows, then relies on the ids that save writes back into the entity objects.
 */
package com.lorlalio.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlalio.business.contractbase.vo.TemplateVO;
import com.lorlalio.entity.TemplateCategoryEntity;
import com.lorlalio.entity.TemplateEntity;
import com.lorlalio.framework.core.response.CommonResponse;
import com.lorlalio.mapper.TemplateCategoryMapper;
import com.lorlalio.vo.CategoryLevelVO;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Jobs of ITemplateService, ITemplateCategoryService and TemplateCategoryMapper.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:test")
class TemplateServiceTest {

    @Autowired
    private ITemplateService templateService;

    @Autowired
    private ITemplateCategoryService templateCategoryService;

    @Autowired
    private TemplateCategoryMapper templateCategoryMapper;

    /**
     * Saves a template with a name, a file id and an org code. It returns the same object so the
     * caller can read the id that save filled in.
     */
    private TemplateEntity savedTemplate() {
        TemplateEntity template = new TemplateEntity();
        template.setTemplateName("Lease");
        template.setFileId(42L);
        template.setBelongOrgCode("ORG1");
        templateService.save(template);
        return template;
    }

    @Test
    void returnCommonAnswersTheRowOrAnError() {
        TemplateEntity template = savedTemplate();
        CommonResponse<TemplateVO> found = templateService.returnCommon(template.getId());
        assertTrue(found.isSuccess());
        assertEquals("Lease", found.getData().getTemplateName());
        assertEquals(42L, found.getData().getFileId());

        // No saved row has the id -1. The expected answer is an unsuccessful response with null
        // data rather than an exception.
        CommonResponse<TemplateVO> missing = templateService.returnCommon(-1L);
        assertFalse(missing.isSuccess());
        assertNull(missing.getData());
    }

    @Test
    void saveCopyTemplSavesANewRow() {
        TemplateEntity template = savedTemplate();
        // The copy is built from the VO that returnCommon gives. The test expects a new id with
        // the same name and org code, and the last assertion checks that the source row keeps its
        // name.
        TemplateVO copy = templateService.saveCopyTempl(templateService.returnCommon(template.getId()).getData());
        assertNotEquals(template.getId(), copy.getId());
        TemplateEntity saved = templateService.getById(copy.getId());
        assertEquals("Lease", saved.getTemplateName());
        assertEquals("ORG1", saved.getBelongOrgCode());
        assertEquals(template.getTemplateName(), templateService.getById(template.getId()).getTemplateName());
    }

    @Test
    void baseServicesKeepCategoriesAndLevelsGiveTheirPaths() {
        TemplateCategoryEntity root = new TemplateCategoryEntity();
        root.setCategoryName("Purchase");
        templateCategoryService.save(root);
        TemplateCategoryEntity child = new TemplateCategoryEntity();
        child.setCategoryName("Goods");
        child.setParentId(root.getId());
        templateCategoryService.save(child);
        // The rename comes after save, so the path checked below only matches if updateById
        // reached the row.
        child.setCategoryName("Raw goods");
        templateCategoryService.updateById(child);

        // Keys the levels by id so each category can be looked up directly. Collectors.toMap
        // throws on a duplicate key, so this also expects exactly one level per category.
        Map<Long, CategoryLevelVO> levels = templateCategoryMapper.selectCategoryLevels().stream()
                .collect(Collectors.toMap(CategoryLevelVO::getId, level -> level));
        assertEquals("Purchase", levels.get(root.getId()).getCategoryPath());
        assertEquals("Raw goods", levels.get(child.getId()).getCategoryName());
        // The path joins names from the root down with a slash. For example, Purchase then Raw
        // goods gives Purchase/Raw goods, and a root alone gives just its own name.
        assertEquals("Purchase/Raw goods", levels.get(child.getId()).getCategoryPath());

        // Removing the child must leave its parent in the list.
        assertTrue(templateCategoryService.removeById(child.getId()));
        assertNull(templateCategoryService.getById(child.getId()));
        assertTrue(templateCategoryService.list().stream().anyMatch(c -> c.getId().equals(root.getId())));
    }
}
