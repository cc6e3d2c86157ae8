/* Stand-in for the maker's common library (com.melnelor.common), which no registry serves. */
package com.melnelor.common.db.criteria;

import com.melnelor.common.util.ParseUtil;
import com.melnelor.common.util.StringUtil;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.QueryResults;
import com.querydsl.core.types.EntityPath;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.jpa.impl.JPADeleteClause;
import com.querydsl.jpa.impl.JPAQuery;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

/** Querydsl 之上的链式查询 */
public class JpaQuery<T> {

    private final JPAQuery<T> query;

    private JpaQuery(JPAQuery<T> query) {
        this.query = query;
    }

    public static <T> JpaQuery<T> select(EntityManager em, Expression<T> expression) {
        return new JpaQuery<T>(new JPAQuery<Void>(em).select(expression));
    }

    public static JPADeleteClause delete(EntityManager em, EntityPath<?> path) {
        return new JPADeleteClause(em, path);
    }

    public JpaQuery<T> from(EntityPath<?> path) {
        query.from(path);
        return this;
    }

    public JpaQuery<T> where(Predicate predicate) {
        query.where(predicate);
        return this;
    }

    /** 关键字匹配任一字段, 关键字为空时不过滤 */
    public JpaQuery<T> where(QueryFilter filter, StringPath... paths) {
        if (filter != null && StringUtil.isNotEmpty(filter.getKeyword())) {
            BooleanBuilder builder = new BooleanBuilder();
            for (StringPath path : paths) {
                builder.or(path.containsIgnoreCase(filter.getKeyword()));
            }
            query.where(builder);
        }
        return this;
    }

    public JpaQuery<T> orderBy(OrderSpecifier<?> order) {
        query.orderBy(order);
        return this;
    }

    public JpaQuery<T> page(QueryFilter filter) {
        if (filter != null && filter.getPageNo() != null && filter.getPageSize() != null) {
            query.offset((long) (filter.getPageNo() - 1) * filter.getPageSize()).limit(filter.getPageSize());
        }
        return this;
    }

    public T first() {
        return query.fetchFirst();
    }

    public <R> List<R> toList(Class<R> cls) {
        return convert(cls, query.fetch());
    }

    public <R> QueryResult<R> toQueryResult(Class<R> cls) {
        QueryResults<T> results = query.fetchResults();
        return new QueryResult<R>(convert(cls, results.getResults()), results.getTotal());
    }

    private static <R> List<R> convert(Class<R> cls, List<?> rows) {
        List<R> result = new ArrayList<R>();
        for (Object row : rows) {
            result.add(cls.isInstance(row) ? cls.cast(row) : ParseUtil.parseValue(cls, row));
        }
        return result;
    }
}
