/*
 * Spring Boot entry point whose component scan covers everything under com.melnelor, not only
 * com.melnelor.widget.
 */
package com.melnelor.widget;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "com.melnelor")
public class WidgetApplication {

    public static void main(String[] args) {
        SpringApplication.run(WidgetApplication.class, args);
    }
}
