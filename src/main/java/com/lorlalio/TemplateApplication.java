/*
 * Boots the Spring application and turns on Feign client scanning, which builds the attachment API
 * client. It also registers a RestTemplate bean that any other bean can have injected.
 */
package com.lorlalio;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

/**
 * Starts the contract template service.
 */
@SpringBootApplication
@EnableFeignClients
public class TemplateApplication {

    public static void main(String[] args) {
        SpringApplication.run(TemplateApplication.class, args);
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
